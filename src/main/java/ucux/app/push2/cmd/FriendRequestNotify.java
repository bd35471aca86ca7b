/*
 * Processes all stored friend-request pushes in one batch instead of one at a time. It loads them
 * through BasePushMsgBiz and updates the session list once, using the first message and the batch
 * size. It then marks every message Success and writes them back in a single transaction.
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

/**
 *批量处理好友请求通知
 *<p/>
 */
public class FriendRequestNotify extends BatchCommand {
    @Override
    public void execute() throws Exception {
        excuteFriendRequestNotifyPushMsgs();
    }

    private void excuteFriendRequestNotifyPushMsgs(){

        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFriendRequestNotifyPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            BasePushMsg bPushMsg = basePushMsgs.get(0);
            // 更新会话列表
            SessionBiz.instance().updateSessionByFriendRequest(bPushMsg, basePushMsgs.size());
            for (BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Success.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);
        }catch (Exception e){
            Log.e("推送处理异常",String.valueOf(e.getMessage()));
        }
    }
}
