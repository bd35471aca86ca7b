/*
 * Extends the HXSDKHelper base with this app's handling of the Easemob chat SDK: options,
 * listeners, notifications, logout and in-memory contact caches. Activities registered through
 * pushActivity/popActivity decide who handles incoming events. When none are registered, the
 * global event listener raises notifications for sessions not marked no-disturb. It also feeds new
 * and offline messages through PMBiz to update the message line and AppSD entries. Chat-room
 * messages always go to ChatRoomManager instead. Command messages with the REVOKE_FLAG action
 * drive recall handling, which updates the affected AppSD's description, time and unread count and
 * saves it.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.managers.chatroom.ChatRoomManager;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.entity.content.BaseContent;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.ContentType;

/**
 * HX SDK helper class which subclass HXSDKHelper
 * <p/>
 * you can check the default method in HXSDKHelper
 */

public class YYHXSDKHelper extends HXSDKHelper {

    /**
     * EMEventListener
     */
    protected EMEventListener eventListener = null;
    /**
     * Created once and registered for the SDK's incoming-call broadcast in initListener.
     */
    private CallReceiver callReceiver;
    private static final String TAG = "DemoHXSDKHelper";
    /**
     * Written only by the mGetPMSbyID callback below.
     */
    private PMSessionResult mPMSession;
    private long mPmsid;
    private Map<String, User> contactList;
    private Map<String, User> robotList;
    private boolean IsShowMsg;
    private AppSD mAppSD;
    //存储的Acitvity的数组
    private List<Activity> activityList = new ArrayList<Activity>();

    //添加Activity
    public void pushActivity(Activity activity) {
        // Duplicates are ignored and the newest activity sits at index 0. The event listener
        // treats an empty list as no page being shown.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    //删除Activity
    public void popActivity(Activity activity) {
        // Since pushActivity never adds duplicates, one remove fully unregisters the activity.
        activityList.remove(activity);
    }

    /**
     * 判断是否是机器人的消息
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        try {
            // True only when the message's "msgtype" attribute parses as a JSON object with a
            // "choice" key. A missing attribute or any other exception yields false.
            if (message.getJSONObjectAttribute("msgtype").has("choice")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public synchronized boolean onInit(Context context) {
        // The GCM project number is set only after the base initialization succeeds. A failed base
        // init returns false and skips it.
        if (super.onInit(context)) {
            String projectNumber = "YOUR_GCM_PROJECT_NUMBER";
            EMChatManager.getInstance().setGCMProjectNumber(projectNumber);

            return true;
        }
        return false;
    }

    @Override
    protected void initHXOptions() {
        super.initHXOptions();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // Whether a chat-room owner may leave comes from the model's stored setting.
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());
    }

    @Override
    protected void initListener() {
        // Base listeners are set up first, then the call receiver and the message event listener.
        super.initListener();
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }

        //注册通话广播接收者
        appContext.registerReceiver(callReceiver, callFilter);
        //注册消息事件监听
        initEventListener();

    }

    /**
     * 全局事件监听
     * activityList.size() <= 0 表示当前没有登记的页面，由这里处理消息
     */
    protected void initEventListener() {
        // Each call builds and registers a new listener. Its broadCastReceiver field lives as long
        // as that listener.
        eventListener = new EMEventListener() {
            // Created and registered on the first command message only; later command messages
            // reuse it.
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onEvent(EMNotifierEvent event) {

                EMMessage lMessage = null;
                try {
                    // For offline events the data is a list, not a single message, so lMessage
                    // stays null and the event falls through to the switch.
                    if (event.getData() instanceof EMMessage) {
                        lMessage = (EMMessage) event.getData();
                    }

                    // Chat-room messages skip the switch entirely, whatever the activity list
                    // holds.
                    if (lMessage != null && lMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
                        ChatRoomManager.instance().onReceiveNewMessage(lMessage);
                    } else {
                        switch (event.getEvent()) {
                            case EventNewMessage:
                                //没有页面时，通知栏提示新消息
                                long mPmsid = MessageTranslateUtil.getPmsid(lMessage);
                                // A null session is treated as not muted, so a message without a
                                // known session still notifies.
                                PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(mPmsid);
                                // Notifications are raised here only when no activity is
                                // registered; a registered page is left to handle display itself.
                                if (activityList.size() <= 0) {
                                    //免打扰的会话在本地不弹通知
                                    if (lPMSession == null
                                            || !lPMSession.getNoDisturb()) {
                                        HXSDKHelper.getInstance().getNotifier().onNewMsg(lMessage);
                                    }
                                }

                                //通知排队端，有新消息
                                PMBiz.tookQueueNotify(lMessage);
                                // Queue notification and filtering run for every new message, even
                                // when a page is registered.
                                PMBiz.filterMessageNoNotify(lMessage);

                                //通知APPSD 刷新
                                if (activityList.size() <= 0) {
                                    // mMessages is a shared field reused as a one-element list, so
                                    // it is cleared first to pass only the current message.
                                    mMessages.clear();
                                    mMessages.add(lMessage);
                                    //更新消息流
                                    PMBiz.getMessageLine(mMessages, UXApp.mInstance, false);
                                    PMBiz.notifyAPPSD(mMessages, UXApp.mInstance);
                                }

                                break;
                            case EventOfflineMessage:
                                //离线消息 只需要更新消息流
                                if (activityList.size() <= 0) {
                                    EMLog.d(TAG, "received offline messages");
                                    // Offline batches are processed only when no page is
                                    // registered. Each message is queue-notified and filtered
                                    // before the message line and AppSD are updated once for the
                                    // whole list.
                                    List<EMMessage> messages = (List<EMMessage>) event.getData();
                                    if (messages != null && messages.size() >= 1) {
                                        //通知排队端，有新消息
                                        for (int i = 0; i < messages.size(); i++) {
                                            PMBiz.tookQueueNotify(messages.get(i));
                                            PMBiz.filterMessageNoNotify(messages.get(i));
                                        }
                                        PMBiz.getMessageLine(messages, UXApp.mInstance, false);
                                        PMBiz.notifyAPPSD(messages, UXApp.mInstance);
                                    }
                                }
                                break;
                            case EventNewCMDMessage:
                                //收到透传消息
                                EMLog.d(TAG, "收到透传消息");
                                // The command body's action string both fills the toast broadcast
                                // and selects recall handling below.
                                CmdMessageBody cmdMsgBody = (CmdMessageBody) lMessage.getBody();
                                String action = cmdMsgBody.action;
                                EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, lMessage.toString()));

                                String receiveText = appContext.getString(R.string.receive_the_passthrough);
                                IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");
                                // The receiver has an empty onReceive, so the "cmd_value"
                                // broadcast sent next is received but has no effect in this class.
                                if (broadCastReceiver == null) {
                                    broadCastReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                        }
                                    };
                                    appContext.registerReceiver(broadCastReceiver, cmdFilter);
                                }
                                Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
                                broadcastIntent.putExtra("cmd_value", receiveText + action);
                                appContext.sendBroadcast(broadcastIntent, null);

                                //撤回消息指令
                                EMMessage message_revoke = (EMMessage) event.getData();
                                // The "msgId" attribute names the recalled message. It is looked
                                // up in the conversation the presenter resolves from the command
                                // message.
                                String msgId = message_revoke.getStringAttribute("msgId");
                                // For REVOKE_FLAG the AppSD is refreshed before the presenter
                                // rewrites the message line; other actions only send the
                                // broadcast.
                                UxChatPresenter presenter = new UxChatPresenter();
                                //根据撤回指令消息，获取对应的conversation
                                EMConversation conversation = presenter.getEMConversationByEMMessage(message_revoke);
                                //根据MsgId 获取被撤回的消息
                                EMMessage message_current = conversation.getMessage(msgId);
                                //下面进行撤回操作
                                if (action.equals("REVOKE_FLAG")) {
                                    //首先刷新AppSD
                                    dealWithAppSD_revoke(getAppContext(), conversation, message_current, presenter);
                                    //对消息流进行处理
                                    presenter.dealWithRevoke(getAppContext(), message_current);
                                }
                                break;
                            case EventDeliveryAck:
                                // A delivery ack marks the message as delivered.
                                lMessage.setDelivered(true);
                                break;

                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing attribute or a null lookup, is printed and
                    // that event is dropped without affecting later events.
                    e.printStackTrace();
                }

            }
        };

        // The listener receives every SDK event type handled in the switch above.
        EMChatManager.getInstance().registerEventListener(eventListener);

    }

    /**
     * Package-visible buffer used by the listener to pass a single new message to PMBiz.
     */
    List<EMMessage> mMessages = new ArrayList<EMMessage>();

    /**
     * Stores a successfully fetched session in mPMSession. Both error callbacks ignore the
     * failure.
     */
    PMBiz.IGetPMSByIDApiCallBack mGetPMSbyID = new PMBiz.IGetPMSByIDApiCallBack() {
        @Override
        public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
            mPMSession = isSuccess;
        }

        @Override
        public void onError(Throwable msg) {
        }

        @Override
        public void onResultError(Exception msg) {
        }
    };

    /**
     * 撤回消息后刷新对应的APPSD
     */
    public void dealWithAppSD_revoke(Context context, EMConversation conversation, EMMessage message_current, UxChatPresenter presenter) {
        try {
            //首先由本地消息拿到当前被撤回消息的描述，然后根据此描述去找对应消息流中的APPSD,并更新此APPSD中的描述
            String desc = presenter.getRevokeDesc(message_current, getAppContext());
            // The recalled message is wrapped to derive its Forward. A null Forward skips every
            // update, since the session id comes from it.
            EMPM empm=new EMPM(context,message_current);
            Forward mForward = MessageTranslateUtil.TranformForward(empm);
            if (mForward != null) {
                long pmsid = mForward.getPMSID();
                // The AppSD is looked up by the session id. A null result leaves both updates
                // below undone.
                AppSD lAPPSD = PMBiz.getAppSD(pmsid);
                //当前被撤回的消息即为最新的消息时(更新AppSD)
                if (conversation.getLastMessage().getMsgId().equals(message_current.getMsgId())) {
                    //更新消息时间和描述
                    if (lAPPSD != null) {
                        // Date and description change only when the recalled message is the
                        // conversation's last one; otherwise only the unread count is refreshed.
                        lAPPSD.setDate(new Date(message_current.getMsgTime()));
                        lAPPSD.setDesc(desc);
                    }
                }
                //被撤回时，对应的红点数会有变化
                if (lAPPSD != null) {
                    // The unread count is recomputed and saved with insertOrReplaceSD before
                    // UnreadHelper is told, so listeners see the stored value.
                    int unread = getUnreadMsgCount_deleteRevoke(conversation);
                    lAPPSD.setUnReadCnt(unread);
                    //进行数据库的更新;
                    SessionBiz.insertOrReplaceSD(lAPPSD);
                    UnreadHelper.instance().postUpdateAppSd(lAPPSD);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前消息流中未读取的消息数
     */
    private int getUnreadMsgCount_deleteRevoke(EMConversation conversation) {
        // Walks every message to find recall notices: PMNOTIFY content whose description contains
        // the recall text.
        List<EMMessage> allMessages = conversation.getAllMessages();
        for (EMMessage message : allMessages) {
            BaseContent mBaseContent = MessageTranslateUtil.TranformBasecont(message);
            if (mBaseContent != null && mBaseContent.getType() == ContentType.PMNOTIFY && mBaseContent.getDesc().contains("撤回了一条消息")) {
                //未读的撤回提示保持未读
                if (message.isUnread()) {
                    message.setUnread(true);
                }
            }
        }
        // The result is the SDK conversation's own unread count after the walk.
        return conversation.getUnreadMsgCount();
    }

    /**
     * 自定义通知栏提示内容
     */
    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        // Title, small icon and latest text return null or 0. Only the displayed text and the
        // launch intent carry app content.
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = null;
                try {
                    // If the digest throws, the exception is printed and ticker stays null.
                    ticker = CommonUtils.getMessageDigest(message, appContext);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                if (message.getType() == EMMessage.Type.TXT) {
                    // Bracketed tokens of 2 or 3 characters are collapsed into one placeholder.
                    // For example "ok[abc]" becomes "ok[表情]", while "[a]" or "[abcd]" is kept.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                message.getFrom();
                String lReturnName = "";
                try {
                    // A missing "ucux" attribute throws EaseMobException, which leaves the sender
                    // name as an empty string.
                    String ext = message.getStringAttribute("ucux");
                    if (ext != null) {
                        lReturnName = MessageTranslateUtil.getUName(message);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                UXApp.mInstance.getContactList();

                //非群聊消息前加上发送者名称
                if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                    // Non-group messages get a sender prefix, e.g. name A and text hi give "A:
                    // hi". A null name uses the fixed friend label, while an empty name gives ":
                    // hi".
                    ticker = (lReturnName == null ? "你的好友" : lReturnName) + ": " + ticker;
                }
                return ticker;
            }


            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                //设置点击通知栏跳转事件
                long mPmsid = MessageTranslateUtil.getPmsid(message);
                // The chat scene is built from the message's session id so a tap opens that
                // conversation.
                ChatScene chatScene = ChatScene.createChatScene_other(mPmsid, 2);
                Intent lIntent =  ChatScene.getChatIntent(appContext, chatScene);
                return lIntent;
            }
        };
    }

    @Override
    protected void onConnectionConflict() {
        // NEW_TASK is added because the activity is started from the application context.
        // HomeActivity reads the "conflict" extra.
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCurrentAccountRemoved() {
        // Same launch path as the conflict case, flagged with "account_removed" instead.
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }


    @Override
    protected HXSDKModel createModel() {
        return new YYHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {
            @Override
            public void onNewMsg(EMMessage message) {
                //透传消息不需要发送通知栏，也不需要震动和声音提示
                if (EMChatManager.getInstance().isSlientMessage(message)) {
                    // Silent (pass-through) messages return before any notification, vibration or
                    // sound.
                    return;
                }
                String chatUsename = null;
                List<String> notNotifyIds = null;

                // conversation
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    // Single chats are keyed by sender; other chat types are keyed by recipient.
                    chatUsename = message.getFrom();
                } else {
                    chatUsename = message.getTo();
                }

                // 不在免通知列表中的会话才提示
                if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
                    // Background and foreground both notify, differing only in the flag passed to
                    // sendNotification, and both vibrate or play a tone.
                    if (!EasyUtils.isAppRunningForeground(appContext)) {
                        EMLog.d(TAG, "app is running in backgroud");
                        sendNotification(message, false);
                    } else {
                        sendNotification(message, true);
                    }
                    viberateAndPlayTone(message);
                }
            }
        };
    }

    @Override
    public YYHXSDKModel getModel() {
        // The cast holds because createModel above returns a YYHXSDKModel.
        return (YYHXSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     */
    public Map<String, User> getContactList() {
        // Loads from the model only when an HX id is set and nothing is cached, so before login
        // this can return null.
        if (getHXId() != null && contactList == null) {
            contactList = getModel().getContactList();
        }

        return contactList;
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    @Override
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // The call is ended before the base logout starts.
        endCall();
        super.logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Caches are cleared and the model database closed before the caller's onSuccess
                // runs. A null caller callback is tolerated in all three paths.
                setContactList(null);
                setRobotList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 设置Robot list
     *
     * @param robotList
     */
    public void setRobotList(Map<String, User> robotList) {
        this.robotList = robotList;
    }


    void endCall() {
        try {
            // Exceptions are printed and swallowed so logout continues even if ending the call
            // fails.
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新内存和数据库中的user
     */
    public void updateContactList(final List<User> contactInfoList) {
        // Requires contactList to be non-null already. Entries are keyed by username, so an
        // incoming user replaces one with the same name before the whole map is saved.
        for (User u : contactInfoList) {
            contactList.put(u.getUsername(), u);
        }
        ArrayList<User> mList = new ArrayList<User>();
        mList.addAll(contactList.values());
        getModel().saveContactList(mList);
    }
}
