/*
 * Handles approval to join a chat group. If a session for the group already exists, it refreshes
 * the group's attribute data. When the envelope carries a title, it then records a user-request
 * session entry with count 1.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.enums.PushCmd;

public class PMSApplyPass extends SingleCommand {
    public PMSApplyPass(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg msg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
        if (msg != null) {
            // The payload's BID serves as the PMSID for both the lookup and the refresh.
            if (PMBiz.getPMSessionResultByPMSID(msg.BID) != null) {
                PMBiz.notifyChatAttributeDataSync(msg.BID);
            }
        }
        //同意加入群时做的处理
        String title = pushMsg.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // A new envelope holding only the title and the GetUserRequests command makes the
            // session update file this under user requests, not under this push's own command.
            BasePushMsg temPushMsg = new BasePushMsg();
            temPushMsg.setTitle(title);
            temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
            SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
        }
    }
}
