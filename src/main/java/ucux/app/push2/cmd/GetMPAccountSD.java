/*
 * Refreshes the app session data of one changed official account, wrapping its ID in a one-element
 * list for MPBiz.getAppSDList.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.MPBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MPAccountMsg;

/**
 *公众号变化
 *<p/>
 */
public class GetMPAccountSD extends SingleCommand {

    public GetMPAccountSD(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MPAccountMsg mpAccountMsg = FastJsonKt.toObject(pushMsg.getMsg(), MPAccountMsg.class);
        // A null parse result skips the refresh, and the push is still recorded as Success.
        if (mpAccountMsg != null) {
            List<Long> ids = new ArrayList<>();
            ids.add(mpAccountMsg.MPActID);
            MPBiz.getAppSDList(ids);
        }
    }
}
