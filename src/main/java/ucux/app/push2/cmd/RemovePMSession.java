/*
 * When a group chat is dissolved, deletes its session and removes the app entries found by PMSID
 * with 2L as given. It then refreshes all app unread counts and tells an open chat to close with a
 * dissolved-group message.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PMBiz;
import ucux.app.biz.SDBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;
import ucux.frame.manager.EventCenter;

public class RemovePMSession extends SingleCommand {
    public RemovePMSession(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        PMSMemberListPushMsg msg= FastJsonKt.toObject(pushMsg.getMsg(),PMSMemberListPushMsg.class);
        if (msg!=null){
            PMBiz.deletePMSession(msg.PMSID);
            SDBiz.deleteAPPSDbyUID(msg.PMSID, 2L);
            // The unread update is posted after both deletions, so it follows the removal.
            UnreadHelper.instance().postUpdateAllAppSD();
            EventCenter.MPorPM.deleteMPChat("当前群聊已解散");
        }
    }
}
