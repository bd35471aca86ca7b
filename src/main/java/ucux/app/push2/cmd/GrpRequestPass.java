/*
 * Reads the business ID from a user-request payload and has PushBiz apply the member change
 * synchronously, passing the original envelope and two true flags.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;

public class GrpRequestPass extends SingleCommand {

    public GrpRequestPass(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg grpPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
        PushBiz.pushUserMemberChangeSync(grpPushMsg.BID,true, pushMsg,true);
    }
}
