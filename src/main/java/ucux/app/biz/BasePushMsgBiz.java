/*
 * Queries and updates the locally stored push messages by command, send state and error count. The
 * get and has methods select messages that are still pending, failed or sending. The change and
 * set methods mark matching messages Success and write them back. Room-, album- and file-scoped
 * methods parse each message's JSON payload to filter by room or group id after the database
 * query. Most methods are static; the friend-request and group-request state changes and has
 * checks are instance methods reached through instance().
 */
package ucux.app.biz;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.Iterator;
import java.util.List;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.push.msg.RoomPushMsg;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.db.DaoMaster;
import ucux.mgr.db.DBManager;

public class BasePushMsgBiz {
    private BasePushMsgBiz(){}

    private static class Holder{
        private static BasePushMsgBiz instance = new BasePushMsgBiz();
    }

    public static BasePushMsgBiz instance(){
        return Holder.instance;
    }

    /**
     * Fixed PID for the locally built log-off message, so the delete below can find an earlier
     * copy.
     */
    static final long  ID_LOG_OUT = 4001 ;

    public static void getLogOutPushMsg(){
        BasePushMsgDao pushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Any previous log-off row is deleted first, so only one row with this PID exists when the
        // new message is handed to PushBiz.
        pushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(ID_LOG_OUT))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        BasePushMsg lBasePush = new BasePushMsg();
        lBasePush.setCmd(PushCmd.LogOff.getValue());
        lBasePush.setPID(ID_LOG_OUT);
        PushBiz.instance().processPushConfirmList(lBasePush,0);
    }

    public static List<BasePushMsg> getMPMsgPushMsg(){
        return DaoMaster.INSTANCE.getPushMsgDao().getCanProcessPushMsg(PushCmd.GetMP);
    }

    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs() {
        return DaoMaster.INSTANCE.getPushMsgDao().getSendingStatePushMsg(PushCmd.GetRoomMainTopic);
    }

    /**
     * Filters in memory by parsing each payload as RoomPushMsg. For rooms 7, 9 and 7 with roomid
     * 7, the two room-7 entries remain. Returns null when nothing is sending at all, but an empty
     * list when messages exist and none match.
     */
    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs(long roomid) {
        List<BasePushMsg>lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return null;
        }
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()){
            BasePushMsg item = iterator.next();
            RoomPushMsg pushMsg = FastJsonKt.toObject(item.getMsg(),RoomPushMsg.class);
            if(pushMsg.RoomID != roomid){
                iterator.remove();
            }
        }
        return lstBasePushMsgs;
    }

    public static boolean hasNewMainTopic(long roomid) {
        // The result covers sending GetRoomMainTopic messages for any room.
        return DaoMaster.INSTANCE.getPushMsgDao().hasSendingStatePushMsg(PushCmd.GetRoomMainTopic);
    }

    /**
     * Uses the same room filter as above, then marks what remains Success and saves it in one
     * transaction.
     */
    public static void changeFblogSendingMainTopicPushMsgsState(long roomid) {
        List<BasePushMsg>lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return ;
        }
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()){
            BasePushMsg item = iterator.next();
            RoomPushMsg pushMsg = FastJsonKt.toObject(item.getMsg(),RoomPushMsg.class);
            if(pushMsg.RoomID != roomid){
                iterator.remove();
            }
        }
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return ;
        }
        BasePushMsgDao pushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        pushMsgDao.updateInTx(lstBasePushMsgs);
    }

    public static BasePushMsg getLatestFriendRequest() {
        BasePushMsgDao pushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Newest by PID across both FriendRequestNotify and BeFriend; limit(1) with unique()
        // yields null when no such message exists.
        BasePushMsg basePushMsg = pushMsgDao.queryBuilder()
                .whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue())
                        ,BasePushMsgDao.Properties.Cmd.eq(PushCmd.BeFriend.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).limit(1).unique();
        return basePushMsg;
    }

    public static List<BasePushMsg> getFriendRequestNotifyPushMsgs() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // The where and whereOr clauses combine with AND: ErrCount below 5, command request or
        // reject, and state Fail or Pending. A message with ErrCount 4 is returned, and one with
        // ErrCount 5 is not.
        return basePushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(5))
                .whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify.getValue()))
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
    }

    public void changeFriendRequestPushMsgsState() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Only messages in the Sending state are promoted to Success; Fail and Pending ones are
        // left for getFriendRequestNotifyPushMsgs.
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder().whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify.getValue()))
                .where(BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return ;
        }
        for (BasePushMsg basePushMsg : basePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        basePushMsgDao.updateInTx(basePushMsgs);
    }

    public static List<BasePushMsg> getNewFriendNotifyPushMsgs() {
        return DaoMaster.INSTANCE.getPushMsgDao().getCanProcessPushMsg(PushCmd.NewFriendNotify);
    }

    public static boolean hasNewFriendNotifyMsg() {
        return DaoMaster.INSTANCE.getPushMsgDao().hasSendingStatePushMsg(PushCmd.NewFriendNotify);
    }

    public static void changeNewFriendNotifyMsgState() {
        DaoMaster.INSTANCE.getPushMsgDao().setSendingStatePushMsgSuccess(PushCmd.NewFriendNotify);
    }

    public static List<BasePushMsg> getGroupRequestPushMsgs() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        return basePushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(5))
                .whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()))
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
    }

    public void changeGroupRequestPushMsgsState() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Covers GetUserRequests only, while NewMemberNotify messages are handled by
        // changeNewMemberPushMsgState.
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return ;
        }
        for (BasePushMsg basePushMsg : basePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }
        basePushMsgDao.updateInTx(basePushMsgs);
    }

    public void changeNewMemberPushMsgState() {
        DaoMaster.INSTANCE.getPushMsgDao().setSendingStatePushMsgSuccess(PushCmd.NewMemberNotify);
    }

    public boolean hasUnExcuteGroupRequestPushMsgs() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Loads the whole matching list just to test whether it is non-empty; the ordering has no
        // effect on the result.
        List<BasePushMsg> lst = basePushMsgDao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(5),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .whereOr(BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID)
                .list();
        return lst != null && lst.size() > 0;
    }

    public boolean hasUnExcuteNewMemberPushMsgs() {
        return DaoMaster.INSTANCE.getPushMsgDao().hasSendingStatePushMsg(PushCmd.NewMemberNotify);
    }

    public static BasePushMsg getGroupNewAlbumBasePushMsg(long gid) {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Returns the newest sending album message for this group, or null if there is none.
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(5),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.UploadAlbumPhotos.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID)
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return null;
        }
        BasePushMsg msg = null;
        // The list is newest first, so the loop stops at the newest match. A payload that fails to
        // parse is marked Success on the loaded entity and skipped.
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                AlbumMsg alMsg = FastJsonKt.toObject(json,AlbumMsg.class);
                if( alMsg.GID == gid){
                    msg = item;
                    break;
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
            }
        }
        return msg;
    }

    public static void setGroupNewAlbumBasePushMsgSuccess(long gid) {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Loads every UploadAlbumPhotos message regardless of state or error count, so older
        // messages for the same group are closed too.
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.Cmd.eq(PushCmd.UploadAlbumPhotos.getValue()))
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return ;
        }

        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                AlbumMsg alMsg = FastJsonKt.toObject(json,AlbumMsg.class);
                if( alMsg.GID == gid){
                    item.setState(SendState.Success.getValue());
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
            }
        }
        // All loaded rows are written back, including ones for other groups whose state was not
        // changed, and then the group's session is updated.
        basePushMsgDao.insertOrReplaceInTx(basePushMsgs);
        SessionBiz.updateSessionByAlbumPushSuccess(gid);
    }


    public static BasePushMsg getGroupNewFileBasePushMsg(long gid) {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // Same rule as for albums: the newest sending file message for this group is returned.
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(5),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.UploadGroupFiles.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID)
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return null;
        }
        BasePushMsg msg = null;
        // Works like the album loop, parsing each payload as GroupFileMsg.
        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                GroupFileMsg alMsg = FastJsonKt.toObject(json,GroupFileMsg.class);
                if( alMsg.GID == gid){
                    msg = item;
                    break;
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
            }
        }
        return msg;
    }

    public static void setGroupNewFileBasePushMsgSuccess(long gid) {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> basePushMsgs = basePushMsgDao.queryBuilder().where(BasePushMsgDao.Properties.Cmd.eq(PushCmd.UploadGroupFiles.getValue()))
                .list();
        if(basePushMsgs == null || basePushMsgs.size() == 0){
            return ;
        }

        for (BasePushMsg item : basePushMsgs) {
            String json = item.getMsg();
            try {
                GroupFileMsg alMsg = FastJsonKt.toObject(json,GroupFileMsg.class);
                if(alMsg.GID == gid){
                    item.setState(SendState.Success.getValue());
                }
            } catch (Exception e) {
                item.setState(SendState.Success.getValue());
            }
        }
        // As with albums, every loaded row is saved before the group's session is updated for the
        // file push.
        basePushMsgDao.insertOrReplaceInTx(basePushMsgs);
        SessionBiz.updateSessionByFilePushSuccess(gid);
    }
}
