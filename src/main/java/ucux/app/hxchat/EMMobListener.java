/*
 * Receives chat SDK events for connections, messages and groups. Chat-room messages go to
 * ChatRoomManager. Offline batches and single new messages are notified, queued, filtered and then
 * passed to PMBiz for message lines and app notifications. Disconnects with two specific codes
 * start logout handling on the UI thread. Destroying a group removes its local session and app
 * notices, and the group invitation and application callbacks do nothing.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import ucux.app.UXApp;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SDBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.managers.chatroom.ChatRoomManager;
import ucux.app.utils.MessageTranslateUtil;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.manager.EventCenter;

public class EMMobListener implements
        EMConnectionListener, EMEventListener, EMGroupChangeListener {

    /**
     * Reused for each single new message and cleared first, so it only holds the current event's
     * message.
     */
    List<EMMessage> mMessages = new ArrayList<EMMessage>() ;
    /**
     * The activity supplies the context for offline batches and the UI thread for disconnect
     * handling.
     */
    Activity mContext ;
    public EMMobListener(Activity context){
        mContext = context ;
    }
    private String mKeyName = "PMCHAT" ;
    @Override
    public void onEvent(EMNotifierEvent event) {

        EMMessage message = null;
        try {
            // Offline events carry a list, which leaves message null and sends them to the switch.
            if (event.getData() instanceof EMMessage) {
                message = (EMMessage) event.getData();
            }
            // A chat-room message takes priority over the event type and bypasses the PM handling.
            if (message != null && message.getChatType()== EMMessage.ChatType.ChatRoom){
                ChatRoomManager.instance().onReceiveNewMessage(message);
            } else {

                switch (event.getEvent()) {
                    case EventOfflineMessage: {
                        // The notifier receives the whole batch first; then each message is queued
                        // and filtered, and the batch-level PMBiz calls run last with the activity
                        // as context.
                        List<EMMessage> messages = (List<EMMessage>) event.getData();
                        HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
                        if (messages != null && messages.size() >= 1) {
                            for (int i = 0; i < messages.size(); i++) {
                                PMBiz.tookQueueNotify(messages.get(i));
                                PMBiz.filterMessageNoNotify(messages.get(i));
                            }
                            PMBiz.getMessageLine(messages, mContext, false);
                            PMBiz.notifyAPPSD(messages, mContext);
                        }
                    }
                    break;
                    case EventNewMessage: {
                        // A notification is suppressed only when a session exists with no-disturb
                        // on; a message without a known session still notifies.
                        long mPmsid = MessageTranslateUtil.getPmsid(message);
                        PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(mPmsid);
                        if (lPMSession==null || !lPMSession.getNoDisturb()) {
                            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                        }

                        PMBiz.tookQueueNotify(message);
                        PMBiz.filterMessageNoNotify(message);
                        // The single message goes into the reused list so the batch-oriented PMBiz
                        // calls can take it, here with the application instance as context.
                        mMessages.clear();
                        mMessages.add(message);
                        PMBiz.getMessageLine(mMessages, UXApp.mInstance, false);
                        PMBiz.notifyAPPSD(mMessages, UXApp.mInstance);
                    }
                    break ;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        Log.i("EMMOBL","1111");
    }

    @Override
    public void onDisconnected(final int error) {
        // Logout handling runs on the activity's UI thread; any exception is printed and
        // swallowed.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // SDK error codes on which the user is logged out
                    if (error == -1023) {
                        BasePushMsgBiz.getLogOutPushMsg();
                    } else if (error == -1014) {
                        BasePushMsgBiz.getLogOutPushMsg();
                    } else if (NetUtils.hasNetwork(mContext)) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accpeter) {

    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {

    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {

    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {

    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // A non-numeric id makes parseLong throw out of this callback before anything is deleted.
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            Long lGroudID = Long.parseLong(groupId);

            //删除本地会话
            PMBiz.deletePMSessionByExtID(lGroudID);

            //删除应用通知
            SDBiz.deleteAPPSDbyUID(lGroudID, 2L);

            // Unread counts are refreshed after both deletes, and then any open chat is told that
            // the group was deleted.
            UnreadHelper.instance().postUpdateAllAppSD();

            EventCenter.MPorPM.deleteMPChat("当前群聊已被删除");
        }
    }

}
