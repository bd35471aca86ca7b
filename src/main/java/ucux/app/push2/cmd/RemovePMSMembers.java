/*
 * Parses a chat session ID and a member UID list, then asks PMBiz to delete those members from the
 * group.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class RemovePMSMembers extends SingleCommand {
    public RemovePMSMembers(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg msg= FastJsonKt.toObject(pushMsg.getMsg(),PMSMemberListPushMsg.class);
        // A null parse result skips the deletion entirely.
        if (msg!=null){
            PMBiz.deleteGroupNum(msg.PMSID,msg.MembUIDs);
        }
    }
}
