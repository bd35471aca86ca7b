/*
 * Parses a group push payload and asks PushBiz to fetch that group's member list asynchronously,
 * keyed by the group ID read from the payload.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

public class GetMembers extends SingleCommand {

    public GetMembers(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        GroupPushMsg pushMsgMembers= FastJsonKt.toObject(pushMsg.getMsg(),GroupPushMsg.class);
        pushMsgMembers.setPID(pushMsg.getPID());
        pushMsgMembers.setUID(pushMsg.getUID());
        // Of the parsed object, only the GID is passed on, together with a literal false flag.
        PushBiz.pushGetMembersAsync(pushMsgMembers.getGID(),false);

    }
}
