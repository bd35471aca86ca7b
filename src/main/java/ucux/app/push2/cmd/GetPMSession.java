/*
 * Refreshes a chat session's attribute data in response to a push, but only for a session that
 * PMBiz already returns a result for by its PMSID.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PMBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;

public class GetPMSession extends SingleCommand {
    public GetPMSession(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg msg= FastJsonKt.toObject(pushMsg.getMsg(),PMSMemberListPushMsg.class);
        if (msg!=null) {
            // A push for a session with no result from getPMSessionResultByPMSID triggers no
            // notify call.
            if (PMBiz.getPMSessionResultByPMSID(msg.PMSID)!=null){
                PMBiz.notifyChatAttributeData(msg.PMSID);
            }
        }
    }
}
