// Stands in for the EaseMob 2.x chat SDK's chat manager. There is no chat server: login accepts
// any non-empty user and password, conversations and messages live in memory, and a sent
// message is stored in its conversation, marked sent and delivered, and reported to the
// registered event listeners as a delivery ack (a chat room's message gets none: rooms have no
// delivery acks). A message that arrives (receiveMessage, in place
// of the chat server's push) is stored unread in its conversation and reported as a new message.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final int ERROR_INVALID_PASSWORD = -1005;
    private static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatOptions options = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void login(String user, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_PASSWORD, "invalid user or password");
            return;
        }
        currentUser = user;
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        eventListeners.put(listener, null);
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private void notify(EMNotifierEvent.Event event, Object data) {
        Map<EMEventListener, List<EMNotifierEvent.Event>> listeners;
        synchronized (this) {
            listeners = new LinkedHashMap<>(eventListeners);
        }
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
            if (e.getValue() == null || e.getValue().contains(event)) {
                e.getKey().onEvent(new EMNotifierEvent(event, data));
            }
        }
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (!isConnected()) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.setFrom(currentUser);
        message.status = EMMessage.Status.INPROGRESS;
        conversationOf(message).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        message.progress = 100;
        message.setDelivered(true);
        callback.onSuccess();
        if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
            notify(EMNotifierEvent.Event.EventDeliveryAck, message);
        }
    }

    /** A message from another user reaches this client, as the chat server would push it. */
    public void receiveMessage(String from, EMMessage message) {
        message.setFrom(from);
        message.direct = EMMessage.Direct.RECEIVE;
        message.setUnread(true);
        conversationOf(message).addMessage(message);
        notify(EMNotifierEvent.Event.EventNewMessage, message);
    }

    /** Stores a message in its conversation; the boolean (whether to notify) has no effect here. */
    public void saveMessage(EMMessage message, boolean notify) {
        conversationOf(message).addMessage(message);
    }

    /** The message is the stored object itself, so its changed body is already in place. */
    public boolean updateMessageBody(EMMessage message) {
        return getMessage(message.getMsgId()) != null;
    }

    /** Sent, group and chat room messages belong to their receiver; received chats to the sender. */
    private EMConversation conversationOf(EMMessage message) {
        boolean toPeer = message.direct == EMMessage.Direct.SEND || message.getChatType() != EMMessage.ChatType.Chat;
        return getConversation(toPeer ? message.getTo() : message.getFrom());
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation c = conversations.get(userName);
        if (c == null) {
            c = new EMConversation();
            conversations.put(userName, c);
        }
        return c;
    }

    /** Conversations are kept by user, group or room id alone; the type adds nothing here. */
    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        return getConversation(userName);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** Conversations are only ever in memory, so they are all loaded already. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteAllConversation() {
        conversations.clear();
        return true;
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation c = conversations.get(userName);
        if (c == null) {
            return false;
        }
        c.clear();
        return true;
    }

    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        if (!isConnected()) {
            throw new EaseMobException("not logged in");
        }
        EMMessage m = getMessage(msgId);
        if (m != null) {
            m.isAcked = true;
        }
    }

    /** No message here carries a do-not-disturb mark from the service. */
    public boolean isSlientMessage(EMMessage message) {
        return false;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (!isConnected()) {
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        EMChatRoom room;
        synchronized (this) {
            room = chatRooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom();
                chatRooms.put(roomId, room);
            }
        }
        callback.onSuccess(room);
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return chatRooms.get(roomId);
    }

    public synchronized void leaveChatRoom(String roomId) {
        chatRooms.remove(roomId);
    }

    /** No chat room changes arrive without a service. */
    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
    }

    public String getIncomingCallBroadcastAction() {
        return "easemob.chat.call.incoming";
    }

    public void endCall() {
    }

    public void activityResumed() {
    }

    public void setGCMProjectNumber(String number) {
    }
}
