package ucux.app.biz;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.managers.UnreadHelper;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.GroupsDao;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

/**
 * Local message sessions (AppSD): the group, chat and custom sessions from the server and the
 * three local notice sessions (new friends, group notices, system messages) that pushes fill.
 */
public class SessionBiz {

    /** Fixed SDIDs of the local sessions (SDType.Local); MessageFragment opens a screen for each. */
    public static final long SDID_FRIEND_REQUEST = 100;
    public static final long SDID_GROUP_REQUEST = 200;
    public static final long SDID_SYS_MSG = 99;

    private static class SingletonHolder {
        public static SessionBiz instance = new SessionBiz();
    }

    public static SessionBiz instance() {
        return SingletonHolder.instance;
    }

    private SessionBiz() {
    }

    private static AppSDDao getDao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }

    /** Saves a changed session; the 消息 tab shows it as it is now. */
    public static void insertOrUpdate(AppSD sd) {
        getDao().insertOrReplace(sd);
        UnreadHelper.instance().postUpdateAppSd(sd);
    }

    public static void insertOrUpdate(List<AppSD> sds) {
        getDao().insertOrReplaceInTx(sds);
    }

    public static void insertSD(AppSD sd) {
        insertOrUpdate(sd);
    }

    public static void insertOrReplaceSD(AppSD sd) {
        getDao().insertOrReplace(sd);
    }

    public static AppSD getAppSdByPMSID(long pmsid) {
        return getAppSd(SDType.PM.getValue(), pmsid);
    }

    public static AppSD getGroupAppSd(long gid) {
        return getAppSd(SDType.Info.getValue(), gid);
    }

    private static AppSD getAppSd(int sdType, long bid) {
        List<AppSD> sds = getDao().queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(sdType), AppSDDao.Properties.BID.eq(bid))
                .limit(1).list();
        return sds.isEmpty() ? null : sds.get(0);
    }

    /**
     * Deletes the group sessions (notices and science groups) of a group and of its subgroups.
     */
    public static void deleteLocalAppSD(long pgid, boolean notifyUI) {
        List<Groups> groups = DBManager.instance().getDaoSession().getGroupsDao().queryBuilder()
                .where(GroupsDao.Properties.PGID.eq(pgid)).list();
        List<Long> gids = new ArrayList<>();
        gids.add(pgid);
        for (Groups group : groups) {
            gids.add(group.getGID());
        }
        getDao().queryBuilder()
                .where(AppSDDao.Properties.BID.in(gids),
                        AppSDDao.Properties.SDType.in(SDType.Info.getValue(), SDType.ScienceGroup.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDao().detachAll();
        if (notifyUI)
            UnreadHelper.instance().postUpdateAllAppSD();
    }

    /**
     * The custom sessions are replaced as a whole by the list from the server.
     */
    public static void insertOrReplaceCustomAppSDsAndNotifyUIChange(List<AppSD> sds, boolean notifyUI) {
        getDao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.Custom.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDao().detachAll();
        if (sds != null && !sds.isEmpty()) {
            getDao().insertOrReplaceInTx(sds);
        }
        if (notifyUI)
            UnreadHelper.instance().postUpdateAllAppSD();
    }

    /** count new group requests: the group notice session shows the latest one. */
    public static void updateSessionByGroupRequest(BasePushMsg pushMsg, int count) {
        updateLocalSession(SDID_GROUP_REQUEST, "群通知", pushMsg.getTitle(), count);
    }

    public static void updateSessionBySysMsg(BasePushMsg pushMsg, int count) {
        updateLocalSession(SDID_SYS_MSG, "系统消息", pushMsg.getTitle(), count);
    }

    public void updateSessionByFriendRequest(BasePushMsg pushMsg, int count) {
        updateLocalSession(SDID_FRIEND_REQUEST, "新的朋友", pushMsg.getTitle(), count);
    }

    public void clearFriendRequestSessionUR() {
        clearLocalSessionUnread(SDID_FRIEND_REQUEST);
    }

    public void updateGroupRequestSessionUR() {
        clearLocalSessionUnread(SDID_GROUP_REQUEST);
    }

    public void clearSysMsgSessionUR() {
        clearLocalSessionUnread(SDID_SYS_MSG);
    }

    private static void updateLocalSession(long sdid, String title, String desc, int count) {
        AppSD sd = getDao().load(sdid);
        boolean isNew = sd == null;
        if (isNew) {
            sd = new AppSD();
            sd.setSDID(sdid);
            sd.setSDType(SDType.Local.getValue());
            sd.setTitle(title);
            sd.setTipLevel(1);
        }
        sd.setDesc(desc);
        sd.setDate(new Date());
        sd.setUnReadCnt(sd.getUnReadCnt() + count);
        getDao().insertOrReplace(sd);
        if (isNew)
            UnreadHelper.instance().postAddAppSd(sd);
        else
            UnreadHelper.instance().postUpdateAppSd(sd);
    }

    private static void clearLocalSessionUnread(long sdid) {
        AppSD sd = getDao().load(sdid);
        if (sd == null || sd.getUnReadCnt() == 0)
            return;
        sd.setUnReadCnt(0);
        getDao().insertOrReplace(sd);
        UnreadHelper.instance().postUpdateAppSd(sd);
    }

    /** New photos in a group album: the group's notice session tells of them. */
    public static void updateSessionByAlbumPush(BasePushMsg pushMsg) {
        AlbumMsg albumMsg = FastJsonKt.toObject(pushMsg.getMsg(), AlbumMsg.class);
        updateGroupSessionByPush(albumMsg.GID, pushMsg.getTitle());
        EventCenter.InfoEvent.postInfoNewAlbumMsgEvent(albumMsg);
    }

    /** New files in a group's file cabinet: the group's notice session tells of them. */
    public static void updateSessionByFilePush(BasePushMsg pushMsg) {
        GroupFileMsg fileMsg = FastJsonKt.toObject(pushMsg.getMsg(), GroupFileMsg.class);
        updateGroupSessionByPush(fileMsg.GID, pushMsg.getTitle());
        EventCenter.InfoEvent.postInfoNewFileMsgEvent(fileMsg);
    }

    private static void updateGroupSessionByPush(long gid, String desc) {
        AppSD sd = getGroupAppSd(gid);
        if (sd == null)
            return;
        sd.setDesc(desc);
        sd.setDate(new Date());
        getDao().insertOrReplace(sd);
        UnreadHelper.instance().postUpdateAppSd(sd);
    }

    /** The album pushes of the group were seen: the group's session is shown again. */
    public static void updateSessionByAlbumPushSuccess(long gid) {
        notifyGroupSession(gid);
    }

    /** The file pushes of the group were seen: the group's session is shown again. */
    public static void updateSessionByFilePushSuccess(long gid) {
        notifyGroupSession(gid);
    }

    private static void notifyGroupSession(long gid) {
        AppSD sd = getGroupAppSd(gid);
        if (sd != null)
            UnreadHelper.instance().postUpdateAppSd(sd);
    }
}
