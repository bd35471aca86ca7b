package ucux.app.managers;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.SubApp;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.RoomPushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.manager.EventCenter;
import ucux.mgr.db.DBManager;

import java.util.Iterator;
import java.util.List;

/**
 * Entry for every unread change: it counts the changed branch of the unread tree again and tells
 * the screens through the event bus.
 */
public class UnreadHelper {

    private static class SingletonHolder {
        public static UnreadHelper instance = new UnreadHelper();
    }

    public static UnreadHelper instance() {
        return SingletonHolder.instance;
    }

    private UnreadHelper() {
    }

    /** The session list was changed as a whole. */
    public void postUpdateAllAppSD() {
        UnreadManager.INSTANCE.resetSessionUnread();
        EventCenter.Session.postUpdateSessionsEvent();
    }

    public void postUpdateAppSd(AppSD appSD) {
        UnreadManager.INSTANCE.resetSessionUnread();
        EventCenter.Session.postUpdateSessionEvent(appSD);
    }

    public void postUpdateAppSd(List<AppSD> appSDs) {
        UnreadManager.INSTANCE.resetSessionUnread();
        EventCenter.Session.postUpdateSessionsEvent();
    }

    public void postAddAppSd(AppSD appSD) {
        UnreadManager.INSTANCE.resetSessionUnread();
        EventCenter.Session.postAddSessionEvent(appSD);
    }

    public void postNewFriendNotify() {
        UnreadManager.INSTANCE.resetNewFriendUnread();
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    /** The new friends were seen: their pushes are done. */
    public void clearNewFriendNotify() {
        setPushMsgsSuccess(getSendingPushMsgs(PushCmd.NewFriendNotify));
        UnreadManager.INSTANCE.resetNewFriendUnread();
    }

    /** The new comments of the circle were seen: their pushes are done. */
    public void clearFBlogCommentNotify() {
        setPushMsgsSuccess(getSendingPushMsgs(PushCmd.GetFBlogComment));
        UnreadManager.INSTANCE.resetFBlogCommentUnread();
    }

    /** The new main topics of one room were seen. */
    public void clearFblogMainTopicNotify(long roomId) {
        List<BasePushMsg> msgs = getSendingPushMsgs(PushCmd.GetRoomMainTopic);
        Iterator<BasePushMsg> iterator = msgs.iterator();
        while (iterator.hasNext()) {
            RoomPushMsg pushMsg = FastJsonKt.toObject(iterator.next().getMsg(), RoomPushMsg.class);
            if (pushMsg == null || pushMsg.RoomID != roomId)
                iterator.remove();
        }
        setPushMsgsSuccess(msgs);
        UnreadManager.INSTANCE.resetFBlogMainTopicUnread();
    }

    /** The pushes that a batch command marked Sending wait there until the user sees them. */
    private static List<BasePushMsg> getSendingPushMsgs(PushCmd cmd) {
        return DBManager.instance().getDaoSession().getBasePushMsgDao().queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(cmd.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .list();
    }

    private static void setPushMsgsSuccess(List<BasePushMsg> msgs) {
        if (msgs.isEmpty())
            return;
        for (BasePushMsg msg : msgs) {
            msg.setState(SendState.Success.getValue());
        }
        DBManager.instance().getDaoSession().getBasePushMsgDao().updateInTx(msgs);
    }

    public void resetUserAppUnread() {
        UnreadManager.INSTANCE.resetUserAppUnread();
    }

    public void resetFoundAppUnread() {
        UnreadManager.INSTANCE.resetFoundAppUnread();
    }

    public void clearUserSubAppTip(SubApp subApp) {
        UnreadManager.INSTANCE.clearUserSubAppTip(subApp);
    }

    public void clearFoundSubAppTip(SubApp subApp) {
        UnreadManager.INSTANCE.clearFoundSubAppTip(subApp);
    }
}
