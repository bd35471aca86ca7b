/*
 * Parses a member push into a typed member message and copies the envelope's PID and UID onto it.
 * It then hands the message to PushBiz for an asynchronous member fetch.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MemberPushMsg;

public class GetMember extends SingleCommand {

    public GetMember(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        // The payload is the JSON string carried by the envelope, so PID and UID come from the
        // envelope itself.
        MemberPushMsg msg=FastJsonKt.toObject(pushMsg.getMsg(), MemberPushMsg.class);
        msg.setPID(pushMsg.getPID());
        msg.setUID(pushMsg.getUID());
        PushBiz.pushGetMemberAsync(msg);
    }
}
