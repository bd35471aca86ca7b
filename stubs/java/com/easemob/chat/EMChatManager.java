// Stands in for the EaseMob 2.x chat SDK's chat manager. There is no chat server: login accepts
// any non-empty user and password, conversations and messages live in memory (each signed-in user
// has their own), and a sent message is stored in its conversation, marked sent and delivered, and
// reported to the registered event listeners as a delivery ack (a chat room's message gets none:
// rooms have no delivery acks). The chat service's part is played in memory too: a sent one-to-one
// message waits for its receiver, a group message for the users who take part in that group's
// conversation (its members, whom the app's server adds through EMGroupManager.addUsersToGroup
// and takes out through removeUserFromGroup,
// and who sent to it or opened it); they get what waits for them as offline messages once signed
// in with a listener for new messages registered. A message that arrives (receiveMessage, in
// place of the chat server's push) is stored unread in its conversation and reported as a new
// message. A command (pass-through, CMD) message is kept in no conversation: its receiver is told
// of it as a new command message.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final int ERROR_INVALID_PASSWORD = -1005;
    private static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();

    /** user → (peer, group or room id → conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new LinkedHashMap<>();
    /** The chat service's store: what waits for each user, and each group's messages. */
    private final Map<String, List<EMMessage>> waiting = new LinkedHashMap<>();
    private final Map<String, List<EMMessage>> groupMessages = new LinkedHashMap<>();
    /** group id → the users who take part in its conversation */
    private final Map<String, Set<String>> groupUsers = new LinkedHashMap<>();
    /** user → ids of the group messages handed to them */
    private final Map<String, Set<String>> handed = new LinkedHashMap<>();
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
        handOverWaiting();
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

    public void registerEventListener(EMEventListener listener) {
        synchronized (this) {
            eventListeners.put(listener, null);
        }
        handOverWaiting();
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (this) {
            eventListeners.put(listener, Arrays.asList(events));
        }
        handOverWaiting();
    }

    /**
     * What waits for the signed-in user (one-to-one messages, and new messages of the groups they
     * take part in) is stored unread in its conversations and reported as offline messages, once a
     * listener for new messages is there to take them.
     */
    private void handOverWaiting() {
        List<EMMessage> arrived = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        synchronized (this) {
            if (currentUser == null || !listensForMessages()) {
                return;
            }
            List<EMMessage> mine = waiting.remove(currentUser);
            if (mine != null) {
                arrived.addAll(mine);
            }
            for (Map.Entry<String, Set<String>> g : groupUsers.entrySet()) {
                if (g.getValue().contains(currentUser)) {
                    arrived.addAll(unhandedGroupMessages(g.getKey()));
                }
            }
            for (EMMessage m : arrived) {
                if (m.getType() == EMMessage.Type.CMD) {
                    commands.add(m);
                    continue;
                }
                m.setUnread(true);
                conversationOf(m).addMessage(m);
            }
            arrived.removeAll(commands);
        }
        if (!arrived.isEmpty()) {
            notify(EMNotifierEvent.Event.EventOfflineMessage, arrived);
        }
        for (EMMessage command : commands) {
            notify(EMNotifierEvent.Event.EventNewCMDMessage, command);
        }
    }

    private boolean listensForMessages() {
        for (List<EMNotifierEvent.Event> events : eventListeners.values()) {
            if (events == null || events.contains(EMNotifierEvent.Event.EventNewMessage)
                    || events.contains(EMNotifierEvent.Event.EventOfflineMessage)) {
                return true;
            }
        }
        return false;
    }

    /** The group's messages from others not yet handed to the signed-in user (marked handed now). */
    private List<EMMessage> unhandedGroupMessages(String groupId) {
        List<EMMessage> out = new ArrayList<>();
        List<EMMessage> all = groupMessages.get(groupId);
        if (all == null) {
            return out;
        }
        Set<String> done = handed.get(currentUser);
        if (done == null) {
            done = new HashSet<>();
            handed.put(currentUser, done);
        }
        for (EMMessage m : all) {
            if (!currentUser.equals(m.getFrom()) && done.add(m.getMsgId())) {
                out.add(m.receivedCopy());
            }
        }
        return out;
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
        synchronized (this) {
            if (message.getType() != EMMessage.Type.CMD) {
                conversationOf(message).addMessage(message);
            }
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                takePart(message.getTo());
                List<EMMessage> log = groupMessages.get(message.getTo());
                if (log == null) {
                    log = new ArrayList<>();
                    groupMessages.put(message.getTo(), log);
                }
                log.add(message.receivedCopy());
            } else if (message.getChatType() == EMMessage.ChatType.Chat && message.getTo() != null) {
                List<EMMessage> box = waiting.get(message.getTo());
                if (box == null) {
                    box = new ArrayList<>();
                    waiting.put(message.getTo(), box);
                }
                box.add(message.receivedCopy());
            }
        }
        message.status = EMMessage.Status.SUCCESS;
        message.progress = 100;
        message.setDelivered(true);
        callback.onSuccess();
        if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
            notify(EMNotifierEvent.Event.EventDeliveryAck, message);
        }
    }

    /** The signed-in user takes part in the group's conversation from now on. */
    private void takePart(String groupId) {
        if (currentUser != null) {
            addGroupUsers(groupId, Arrays.asList(currentUser));
        }
    }

    /** The users take part in the group's conversation from now on (its members on the chat service). */
    synchronized void addGroupUsers(String groupId, List<String> users) {
        Set<String> taking = groupUsers.get(groupId);
        if (taking == null) {
            taking = new LinkedHashSet<>();
            groupUsers.put(groupId, taking);
        }
        taking.addAll(users);
    }

    /** The user takes no part in the group's conversation from now on (no longer its member). */
    synchronized void removeGroupUser(String groupId, String user) {
        Set<String> taking = groupUsers.get(groupId);
        if (taking != null) {
            taking.remove(user);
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
        Map<String, EMConversation> mine = mine();
        EMConversation c = mine.get(userName);
        if (c == null) {
            c = new EMConversation();
            mine.put(userName, c);
        }
        return c;
    }

    /** The signed-in user's conversations. */
    private Map<String, EMConversation> mine() {
        String user = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(user, mine);
        }
        return mine;
    }

    /**
     * Conversations are kept by user, group or room id alone. Opening a group's conversation makes
     * the signed-in user take part in it: the group's messages so far are put in it.
     */
    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        synchronized (this) {
            if (type == EMConversation.EMConversationType.GroupChat && currentUser != null) {
                takePart(userName);
                EMConversation c = getConversation(userName);
                for (EMMessage m : unhandedGroupMessages(userName)) {
                    if (m.getType() != EMMessage.Type.CMD) {
                        c.addMessage(m);
                    }
                }
                return c;
            }
        }
        return getConversation(userName);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : mine().values()) {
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
        mine().clear();
        return true;
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation c = mine().get(userName);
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

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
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
