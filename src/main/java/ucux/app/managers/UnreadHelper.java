/*
 * A singleton facade over unread tips. Session changes are forwarded as EventCenter events, and
 * named tip nodes under the app root of UnreadManager are set or reset. node finds a tip by key
 * and creates it on first use, so set and reset never hit a missing node. Only the new-friend
 * changes also post an event; the comment and topic resets change the node without telling the
 * screens.
 */
package ucux.app.managers;

import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.app.v4.mgr.unread.UnreadNode;
import ucux.entity.common.SubApp;
import ucux.entity.session.sd.AppSD;
import ucux.frame.manager.EventCenter;

/**
 * 未读提示的入口：更新未读数并通知界面刷新
 */
public class UnreadHelper {

    private static final String KEY_NEW_FRIEND = "NewFriend";
    private static final String KEY_FBLOG_COMMENT = "FBlogComment";
    /**
     * This is a prefix: each room gets its own key, for example room 15 uses FblogMainTopic_15.
     */
    private static final String KEY_FBLOG_MAIN_TOPIC = "FblogMainTopic_";

    private static final class Holder {
        private static final UnreadHelper instance = new UnreadHelper();
    }

    public static UnreadHelper instance() {
        return Holder.instance;
    }

    private UnreadHelper() {
    }

    /** 所有会话都需重新读取 */
    public void postUpdateAllAppSD() {
        EventCenter.Session.postUpdateSessionsEvent();
    }

    public void postUpdateAppSd(AppSD sd) {
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public void postAddAppSd(AppSD sd) {
        EventCenter.Session.postAddSessionEvent(sd);
    }

    public void postNewFriendNotify() {
        // The count is set to 1, not increased, so several friend requests still show a single
        // tip.
        node(KEY_NEW_FRIEND).setCount(1);
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    public void clearNewFriendNotify() {
        node(KEY_NEW_FRIEND).reset();
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    public void clearFBlogCommentNotify() {
        node(KEY_FBLOG_COMMENT).reset();
    }

    public void clearFblogMainTopicNotify(long roomId) {
        node(KEY_FBLOG_MAIN_TOPIC + roomId).reset();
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

    /** AppRoot下的一个提示节点，首次使用时加入 */
    private UnreadNode node(String key) {
        UnreadNode node = UnreadManager.INSTANCE.getChild(key);
        if (node == null) {
            // A node not found by key is created and attached under the app root. The app root
            // node must exist here, because addChild is called on it directly.
            node = UnreadManager.INSTANCE.getChild(UnreadManager.KEY_APP_ROOT).addChild(new UnreadNode(key, 1));
        }
        return node;
    }
}
