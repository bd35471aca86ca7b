/*
 * Turns stored push messages into commands. It queries the BasePushMsg table for rows to run, asks
 * PushCommandFactory for one command per row in ascending PID order, and drops any row for which
 * the factory returns null.
 */
package ucux.app.push2.excutor;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.push2.PushCommand;
import ucux.app.push2.PushCommandFactory;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class SinglePushHelper {

    public static List<PushCommand> createSinglePushCmds() {
        List<PushCommand> cmds = new ArrayList<PushCommand>();
        /*根据BasePushMsg表创建命令*/
        List<BasePushMsg> list = getExecuteBasePushMsgs();
        if (!Util_collectionKt.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                BasePushMsg msg = list.get(i);
                PushCommand mCmd = PushCommandFactory.createSinglePushCmd(msg);
                // When the factory returns null, the message gets no command; it is skipped and
                // its state is not changed here.
                if (mCmd != null) {
                    cmds.add(mCmd);
                }
            }
        }
        return cmds;
    }

    private static List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<Integer> filtCmds = new ArrayList<>();
        //过滤掉某些推送消息
        filtCmds.add(PushCmd.GetInfo.getValue());
        filtCmds.add(PushCmd.GetFBlogComment.getValue());
        filtCmds.add(PushCmd.GetRoomMainTopic.getValue());
        filtCmds.add(PushCmd.NewFriendNotify.getValue());
        filtCmds.add(PushCmd.FriendRejectNotify.getValue());
        filtCmds.add(PushCmd.FriendRequestNotify.getValue());
        filtCmds.add(PushCmd.NewMemberNotify.getValue());
        filtCmds.add(PushCmd.GetUserRequests.getValue());
        filtCmds.add(PushCmd.AddComm.getValue());
        filtCmds.add(PushCmd.GetGBlogComment.getValue());
        filtCmds.add(PushCmd.GetMP.getValue());
        // Selects rows with fewer than MAX_ERROR_COUNT errors, a command outside the excluded
        // list, and state Fail or Pending, oldest PID first. For example, a Fail row with ErrCount
        // 4 is picked, but one with ErrCount 5 is not.
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(PushExecutor2.MAX_ERROR_COUNT),
                        BasePushMsgDao.Properties.Cmd.notIn(filtCmds))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID)
                .list();
    }
}
