/*
 * Batch handler for stored group-request pushes. It updates the session from the first message
 * with the total count, then marks every message Sending and saves them in one transaction.
 * Exceptions are logged and swallowed.
 */
package ucux.app.push2.cmd;

import android.util.Log;

import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.BatchCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class NewMemberNotify extends BatchCommand {
    public NewMemberNotify() {
        super();
    }
    @Override
    public void execute() throws Exception {
        excuteGroupRequestNotifyPushMsgs();
    }
    private void excuteGroupRequestNotifyPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getGroupRequestPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0) return;
            // Only the first message's content feeds the session update, with the list size as the
            // count, so three pending requests give a count of 3.
            BasePushMsg bPushMsg = basePushMsgs.get(0);
            SessionBiz.updateSessionByGroupRequest(bPushMsg, basePushMsgs.size());
            for (BasePushMsg basePushMsg : basePushMsgs) {

                // States change only after the session update, so an exception there leaves the
                // stored messages untouched.
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);


        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());
        }

    }
}
