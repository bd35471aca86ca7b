/*
 * Gathers the app's event-bus broadcasts into static helpers, grouped by area: general app
 * notices, sessions, subscription and private chats, info messages, circle topics and rooms, and
 * contacts. Each helper posts one payload to the default org.simple.eventbus bus under a fixed tag
 * string declared beside it. Senders call the helper, and receivers subscribe with the same
 * constant. Nothing here holds state or registers subscribers, so delivery and threading are left
 * to the bus. Where an event needs no data, the payload is the Integer 1 and only the tag tells
 * such events apart.
 */
package ucux.frame.manager;

import java.util.List;

import org.simple.eventbus.EventBus;

import ucux.frame.network.ApiResult;
import ucux.entity.base.VersionInfo;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.model.sns.fblog.Topic;

public class EventCenter {

    /**
     * App-wide notices: server maintenance, token rejection, relogin, version updates, sub-app and
     * ad refreshes, toasts, and tab and web page refreshes.
     */
    public static class OtherEvent {

        /* base */
        public static final String EVENT_SERVER_MAINTAIN = "EVENT_SERVER_MAINTAIN";
        /**
         * Forwards the ApiResult unchanged, so a receiver under this tag must take an ApiResult
         * and can read what the server sent with the notice.
         */
        public static void postServerMaintain(ApiResult result) {
            EventBus.getDefault().post(result, EVENT_SERVER_MAINTAIN);
        }

        public static final String EVENT_TOKEN_DENY = "EVENT_TOKEN_DENY";
        /**
         * The payload is the String given by the caller, posted as is.
         */
        public static void postTokenDeny(String result) {
            EventBus.getDefault().post(result, EVENT_TOKEN_DENY);
        }


        public static final String EVENT_RELOGIN = "EVENT_RELOGIN";
        public static void postRelogin() {
            // The payload is the constant 1, so a receiver learns nothing but that a relogin was
            // requested.
            EventBus.getDefault().post(1, EVENT_RELOGIN);
        }
        public static final String EVENT_GO_UPDATE_ACTIVITY = "EVENT_GO_UPDATE_ACTIVITY";
        public static void postGoUpdateActivity(){EventBus.getDefault().post(1, EVENT_GO_UPDATE_ACTIVITY);}

        /* 新版本更新 */
        public static final String EVENT_UPDATE_VERSION_SUGGEST = "EVENT_UPDATE_VERSION_SUGGEST";
        /**
         * Suggested and forced updates use two tags with the same VersionInfo payload, so a screen
         * that handles both must subscribe under each tag.
         */
        public static void postSuggestVersion(VersionInfo ver) {
            EventBus.getDefault().post(ver, EVENT_UPDATE_VERSION_SUGGEST);
        }
        public static final String EVENT_UPDATE_VERSION_FORCED = "EVENT_UPDATE_VERSION_FORCED";
        public static void postForceVersion(VersionInfo ver) {
            EventBus.getDefault().post(ver, EVENT_UPDATE_VERSION_FORCED);
        }

        /* 应用 */
        public static final String EVENT_UPDATE_FOUND_SUB_APP = "EVENT_UPDATE_FOUND_SUB_APP";
        /**
         * Of the four sub-app tags, only the group one carries data (the gid passed to
         * updateGroupSubAppEvent). The other three post 1.
         */
        public static final String EVENT_UPDATE_GROUP_SUB_APP = "EVENT_UPDATE_GROUP_SUB_APP";
        public static final String EVENT_UPDATE_EXT_PLUGINS_SUB_APP = "EVENT_UPDATE_EXT_PLUGINS_SUB_APP";
        public static final String EVENT_UPDATE_USER_APP = "EVENT_UPDATE_USER_APP";
        public static void updateUserSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_USER_APP);
        }
        public static void updateGroupSubAppEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_UPDATE_GROUP_SUB_APP);
        }
        public static void updateFoundSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_FOUND_SUB_APP);
        }
        public static void updateExtPluginSubAppEvent(){
            EventBus.getDefault().post(1, EVENT_UPDATE_EXT_PLUGINS_SUB_APP);
        }

        /* 广告 */
        public static final String EVENT_UPDATE_ADS = "EVENT_UPDATE_ADS";
        /**
         * typeId is autoboxed to Integer, so receivers get the ad type to reload. The payload type
         * matches the 1 posted elsewhere, but the tag is different.
         */
        public static void postUpdateAdEvent(int typeId) {
            EventBus.getDefault().post(typeId, EVENT_UPDATE_ADS);
        }

        /* 信息提示事件*/
        public static final String EVENT_TOAST_INFO_MSG = "TOAST_INFO_MSG";
        public static void postTostInfoMsgEvent(String msg) {
            EventBus.getDefault().post(msg, EVENT_TOAST_INFO_MSG);
        }

        /* 刷新Tabs */
        public static final String EVENT_REFRESH_TABS = "EVENT_REFRESH_TABS";
        public static void refreshTabs() {
            EventBus.getDefault().post(1, EVENT_REFRESH_TABS);
        }

        /** 刷新WebPage内容 */
        public static final String EVENT_REFRESH_WEB_PAGE = "EVENT_REFRESH_WEB_PAGE";
        public static void  refreshWebPage(){
            EventBus.getDefault().post(1, EVENT_REFRESH_WEB_PAGE);
        }
    }

    /**
     * Session list changes, plus the results of joining a group by card or accepting a group
     * invite.
     */
    public static class Session {
        public static final String EVENT_UPDATE_SESSION = "EVENT_UPDATE_SESSION";
        public static final String EVENT_ADD_SESSION = "EVENT_ADD_SESSION";
        public static final String EVENT_UPDATE_SESSIONS = "EVENT_UPDATE_SESSIONS";
        public static final String JOIN_GROUP_BY_GROUP_CARD = "JOIN_GROUP_BY_GROUP_CARD";
        public static final String AGREE_GROUP_INVITE = "AGREE_GROUP_INVITE";
        public static final String RESET_UX_HEADER_TITLE = "RESET_UX_HEADER_TITLE";
        public static final String UPDATE_USER_REQUEST = "UPDATE_USER_REQUEST";

        public static void postResetUXHeaderTitle() {
            EventBus.getDefault().post(1, RESET_UX_HEADER_TITLE);
        }

        public static void postUpdateUserRequest() {
            EventBus.getDefault().post(1, UPDATE_USER_REQUEST);
        }

        /**
         * This and joinGroupByCardEvent both post a Member, each under its own tag, so a receiver
         * knows which path produced the member.
         */
        public static void agreeGroupInviteEvent(Member user) {
            EventBus.getDefault().post(user, AGREE_GROUP_INVITE);
        }

        public static void joinGroupByCardEvent(Member user) {
            EventBus.getDefault().post(user, JOIN_GROUP_BY_GROUP_CARD);
        }
        /**
         * The plural tag carries no session and asks for the whole list. The singular and add tags
         * below carry the affected AppSD.
         */
        public static void postUpdateSessionsEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_SESSIONS);
        }

        public static void postUpdateSessionEvent(AppSD s) {
            EventBus.getDefault().post(s, EVENT_UPDATE_SESSION);
        }

        public static void postAddSessionEvent(AppSD s) {
            EventBus.getDefault().post(s, EVENT_ADD_SESSION);
        }
    }

    public static class MPorPM {
        public static final String UPDATE_MPACCOUNT = "UPDATE_MPACCOUNT";
        public static final String UPDATE_MPCHAT = "UPDATE_MPCHAT";
        public static final String FINISH_VIEW = "FINISH_VIEW";
        public static final String UPDATE_PMSESSIONRES = "UPDATE_PMSESSIONRES";

        public static void postUpdataMPAccount(MPAccount mp) {
            EventBus.getDefault().post(mp, UPDATE_MPACCOUNT);
        }

        public static void postUpdateMPChat(String otherUidStr) {
            EventBus.getDefault().post(otherUidStr, UPDATE_MPCHAT);
        }

        /**
         * Posts under FINISH_VIEW rather than an update tag. The other uid string lets a receiver
         * close only the view for that chat.
         */
        public static void deleteMPChat(String otherUidStr) {
            EventBus.getDefault().post(otherUidStr, FINISH_VIEW);
        }

        public static void postUpdatePMSessionChat(PMSessionResult lPMSession) {
            EventBus.getDefault().post(lPMSession, UPDATE_PMSESSIONRES);
        }
    }

    public static class InfoEvent {

        /**
         * The tag value is "INFO_CHANGE", without the EVENT_ prefix the constant name suggests.
         */
        public static final String EVENT_INFO_CHANGE = "INFO_CHANGE";
        public static void postInfoChangeEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_CHANGE);
        }

        public static final String EVENT_DELETE_INFO = "EVENT_DELETE_INFO";
        /**
         * This overload and the one taking Info post under two different tags, EVENT_DELETE_INFO
         * and EVENT_INFO_DELETE. The static type of the argument picks the tag, so a receiver must
         * subscribe to the tag matching what the sender passes.
         */
        public static void postInfoDeleteEvent(InfoDelBean delbean) {
            EventBus.getDefault().post(delbean, EVENT_DELETE_INFO);
        }

        /** 消息删除事件 **/
        public static final String EVENT_INFO_DELETE = "EVENT_INFO_DELETE";
        public static void postInfoDeleteEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_DELETE);
        }

        /**  通知列表 发信息状态指示  **/
        public static final String EVENT_INFO_SENDING = "INFO_SENDING";
        public static void postSendingEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_SENDING);
        }

        public static final String EVENT_INFO_SEND_SUCCESS = "INFO_SEND_SUCCESS";
        public static void postSendSuccessEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_SEND_SUCCESS);
        }

        /**
         * The value keeps the double underscore, and a tag must match exactly to be delivered.
         */
        public static final String EVENT_INFOSEND__FAILED = "INFOSEND__FAILED";
        public static void postSendFailedEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFOSEND__FAILED);
        }

        /**  通知评论列表 发评论状态指示  **/
        public static final String EVENT_INFO_COMMENT_SEND_SUCCESS = "EVENT_INFO_COMMENT_SEND_SUCCESS";
        /**
         * Comment send results follow the same split as info sends, with one tag for success and
         * one for failure.
         */
        public static void postInfoCommentSendSuccess(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_SUCCESS);
        }

        public static final String EVENT_INFO_COMMENT_SEND_FAILED = "EVENT_INFO_COMMENT_SEND_FAILED";
        public static void postInfoCommentSendFailed(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_FAILED);
        }

        /**  相册/文件通知 **/
        public static final String EVENT_NEW_ALBUM_MSG = "EVENT_NEW_ALBUM_MSG";
        public static void postInfoNewAlbumMsgEvent(AlbumMsg albumMsg) {
            EventBus.getDefault().post(albumMsg, EVENT_NEW_ALBUM_MSG);
        }

        public static final String EVENT_NEW_FILE_MSG = "EVENT_NEW_FILE_MSG";
        public static void postInfoNewFileMsgEvent(GroupFileMsg fileMsg) {
            EventBus.getDefault().post(fileMsg, EVENT_NEW_FILE_MSG);
        }

        /**新评论事件**/
        public static final String EVENT_NEW_INFO_COMMT = "EVENT_NEW_INFO_COMMT";
        /**
         * Posts the Long gid given by the caller, so receivers can limit the refresh to that
         * group.
         */
        public static void postInfoNewCmmtEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_NEW_INFO_COMMT);
        }

        public static final String EVENT_GTOPIC_SUBAPP_UNREAD_CHANGED = "EVENT_GTOPIC_SUBAPP_UNREAD_CHANGED";
        public static void postGTopicSubAppUnreadChangedEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_GTOPIC_SUBAPP_UNREAD_CHANGED);
        }

        /**
         * Payload for postInfoDeleteEvent(InfoDelBean). Both fields are public longs that default
         * to 0 until the sender sets them.
         */
        public static class InfoDelBean {
            public long GID;
            public long infoId;
        }
    }

    /**
     *
     * 帖子更新事件中心
     */
    public static class CircleEvent {

        public static final String EVENT_REFRESH_LIST = "EVENT_REFRESH_LIST";
        public static void postRefreshListEvent() {
            // The payload is the tag string itself, so a receiver here takes a String, not the
            // Integer 1 used by other no-data events.
            EventBus.getDefault().post(EVENT_REFRESH_LIST, EVENT_REFRESH_LIST);
        }

        public static final String EVENT_FBLOG_NEW_COMMENT = "EVENT_FBLOG_NEW_COMMENT";
        public static void postNewCommentEvent() {
            EventBus.getDefault().post(1, EVENT_FBLOG_NEW_COMMENT);
        }


        /**
         * The tag value "TOPIC_SEND_SUCCESS" differs from InfoEvent's "INFO_SEND_SUCCESS".
         * Same-named post methods in the two classes therefore reach different subscribers.
         */
        public static final String EVENT_TOPIC_SEND_SUCCESS = "TOPIC_SEND_SUCCESS";
        public static void postSendSuccessEvent(Topic t) {
            EventBus.getDefault().post(t, EVENT_TOPIC_SEND_SUCCESS);
        }

        public static final String EVENT_TOPIC_SEND__FAILED = "TOPIC_SEND__FAILED";
        public static void postSendFailedEvent(Topic t) {
            EventBus.getDefault().post(t, EVENT_TOPIC_SEND__FAILED);
        }


        public static final String EVENT_UPDATE_TOPIC = "UPDATE_TOPIC";
        public static void postUpdateTopicEvent(Topic t) {
            EventBus.getDefault().post(t, EVENT_UPDATE_TOPIC);
        }

        public static final String EVENT_ROOM_MAIN_TOPIC_PUSH = "EVENT_ROOM_MAIN_TOPIC_PUSH";
        /**
         * The payload is 1, so no topic or room is named. Receivers must work out what changed
         * themselves.
         */
        public static void postRoomMainTopicPush() {
            EventBus.getDefault().post(1, EVENT_ROOM_MAIN_TOPIC_PUSH);
        }


        public static final String EVENT_UPDATE_ROOM_DESC = "UPDATE_ROOM_DESC";
        /**
         * The method name says detail and the tag says desc, but both refer to this one tag
         * carrying the Room.
         */
        public static void postUpdateRoomDetailEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_UPDATE_ROOM_DESC);
        }


        /**
         * Following and cancelling a follow are separate tags, each carrying the Room concerned.
         */
        public static final String EVENT_FOLLOWED_ROOM = "EVENT_FOLLOWED_ROOM";
        public static void postFollowedRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_FOLLOWED_ROOM);
        }

        public static final String EVENT_CANCEL_FOLLOW_ROOM = "EVENT_CANCEL_FOLLOW_ROOM";
        public static void postCancelFollowRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_CANCEL_FOLLOW_ROOM);
        }

        public static final String EVENT_REFRESH_RECOMMAND_ROOM = "REFRESH_RECOMMAND_ROOM";
        /**
         * Posts the caller's List<Room> object itself, as passed in.
         */
        public static void postRefreshRecommandRoomsEvent(List<Room> roomList) {
            EventBus.getDefault().post(roomList, EVENT_REFRESH_RECOMMAND_ROOM);
        }

    }

    public static class ContactEvent {

        public static final String ADD_GROUP_MEMEBER = "ADD_GROUP_MEMEBER";
        /**
         * Posts the whole List<Member> as one event, not one event per member.
         */
        public static void addMembersEvent(List<Member> users) {
            EventBus.getDefault().post(users, ADD_GROUP_MEMEBER);
        }

        public static final String EVENT_UPDATE_CONTACT = "EVENT_UPDATE_CONTACT";
        public static void updateContactEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_CONTACT);
        }

        /**
         * This method and updateUserFriendEvent both call updateContactEvent, so all three post
         * under EVENT_UPDATE_CONTACT. A receiver cannot tell which kind of update triggered it.
         */
        public static void updateContactOrganListEvent() {
            updateContactEvent();
        }

        public static void updateUserFriendEvent() {
            updateContactEvent();
        }

        public static final String EVENT_NEW_FRIEND_NOTIFY = "EVENT_NEW_FRIEND_NOTIFY";
        public static void newFriendNotifyEvent() {
            EventBus.getDefault().post(1, EVENT_NEW_FRIEND_NOTIFY);
        }

        public static final String EVENT_UPDATE_CONTACT_GROUP_LIST = "EVENT_UPDATE_CONTACT_GROUP_LIST";
        public static void updateContactGroupListEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_CONTACT_GROUP_LIST);
        }

        public static final String EVENT_UPDATE_BY_GROUP_CHANGED = "EVENT_UPDATE_BY_GROUP_CHANGED";
        /**
         * Carries the changed Groups, so the contact list can update from it. The group-list event
         * above carries only 1.
         */
        public static void updateContactListByGroupChangedEvent(Groups groups) {
            EventBus.getDefault().post(groups, EVENT_UPDATE_BY_GROUP_CHANGED);
        }

        public static final String EVENT_UPDATE_MEMEBER = "EVENT_UPDATE_MEMEBER";
        /**
         * Posts the Long gid of the group whose members changed.
         */
        public static void updateMemberEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_UPDATE_MEMEBER);
        }
    }

}
