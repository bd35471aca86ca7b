/*
 * Deletes one topic locally, using the group ID and topic ID from the payload as arguments to
 * InfoBiz.deleteInfo. A null parse result throws and is recorded as a failure.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.InfoBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.InfoPushMsg;

/**
 *删除话题
 *<p/>
 */
public class DelInfo extends SingleCommand {

    public DelInfo(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        InfoPushMsg iMsg = FastJsonKt.toObject(pushMsg.getMsg(), InfoPushMsg.class);
        InfoBiz.deleteInfo(iMsg.GID, iMsg.InfoID,true);
    }
}
