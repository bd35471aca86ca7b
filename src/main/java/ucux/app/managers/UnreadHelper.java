package ucux.app.managers;

import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.SubApp;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.manager.EventCenter;
import ucux.app.biz.BasePushMsgBiz;
import ucux.mgr.db.DBManager;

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
        BasePushMsgBiz.changeNewFriendNotifyMsgState();
        UnreadManager.INSTANCE.resetNewFriendUnread();
    }

    /** The new comments of the circle were seen: their pushes are done. */
    public void clearFBlogCommentNotify() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> msgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetFBlogComment.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .list();
        for (BasePushMsg msg : msgs) {
            msg.setState(SendState.Success.getValue());
        }
        dao.updateInTx(msgs);
        UnreadManager.INSTANCE.resetFBlogCommentUnread();
    }

    /** The new main topics of one room were seen. */
    public void clearFblogMainTopicNotify(long roomId) {
        BasePushMsgBiz.changeFblogSendingMainTopicPushMsgsState(roomId);
        UnreadManager.INSTANCE.resetFBlogMainTopicUnread();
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
