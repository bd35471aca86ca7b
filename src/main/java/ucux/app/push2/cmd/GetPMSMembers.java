/*
 * Reads a chat session ID and a member UID list from the push payload and passes both to PMBiz.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class GetPMSMembers extends SingleCommand {
    public GetPMSMembers(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg msg= FastJsonKt.toObject(pushMsg.getMsg(),PMSMemberListPushMsg.class);
        // The null check keeps PMSID and MembUIDs from being read when the parser returns null, so
        // such a push does nothing.
        if (msg!=null){
             PMBiz.NumListJsonNumListJson(msg.PMSID,msg.MembUIDs);
        }
    }
}
