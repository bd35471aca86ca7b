/*
 * Batch handler for stored new-friend pushes. It loads every pending one, marks each as Sending,
 * writes them back in one transaction, then signals UnreadHelper about new friends. Any exception
 * is logged and swallowed inside the helper, so execute does not throw from this path.
 */
package ucux.app.push2.cmd;

import android.util.Log;

import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.push2.BatchCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class NewFriendNotify extends BatchCommand {
    public NewFriendNotify() {
        super();
    }

    @Override
    public void execute() throws Exception {
        excuteNewFriendNotifyPushMsgs();
    }

    private void excuteNewFriendNotifyPushMsgs() {

        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getNewFriendNotifyPushMsgs();
            // A null or empty list returns early, so there is neither a database update nor an
            // unread signal.
            if (basePushMsgs == null || basePushMsgs.size() == 0) return;
            for (BasePushMsg basePushMsg : basePushMsgs) {

                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            // The unread signal is posted only after the whole batch has been written in one
            // transaction.
            dao.updateInTx(basePushMsgs);
            UnreadHelper.instance().postNewFriendNotify();

        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());
        }

    }
}
