/*
 * Loads the one followed official account named by the push payload through
 * ChatUtilBiz.GetMPAccountByPush.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MPAccountMsg;

/**
 *用户关注公众号
 *<p/>
 */
public class GetMPAccount extends SingleCommand {

    public GetMPAccount(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MPAccountMsg mpAccountMsg = FastJsonKt.toObject(pushMsg.getMsg(), MPAccountMsg.class);
        // A null parse result is skipped silently, so the push is still saved as Success.
        if (mpAccountMsg != null){
            ChatUtilBiz.GetMPAccountByPush(mpAccountMsg.MPActID);
        }
    }
}
