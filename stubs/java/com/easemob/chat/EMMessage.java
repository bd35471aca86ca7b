// Stands in for the EaseMob 2.x chat SDK's message: type, chat type, sender and receiver, one
// body, extension attributes and the send state, all kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;
    public boolean isAcked;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean delivered;
    private boolean listened;
    private boolean unread;
    private final Map<String, Object> attributes = new HashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public Type getType() { return type; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public MessageBody getBody() { return body; }
    public void addBody(MessageBody body) { this.body = body; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getFrom() { return from; }
    void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setReceipt(String to) { this.to = to; }
    public long getMsgTime() { return msgTime; }
    public boolean isDelivered() { return delivered; }
    public void setDelivered(boolean delivered) { this.delivered = delivered; }
    public boolean isAcked() { return isAcked; }
    public boolean isListened() { return listened; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }

    public void setAttribute(String key, String value) { attributes.put(key, value); }
    public void setAttribute(String key, boolean value) { attributes.put(key, value); }
    public void setAttribute(String key, JSONObject value) { attributes.put(key, value); }
    public void setAttribute(String key, JSONArray value) { attributes.put(key, value); }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            if (value != null) {
                return new JSONObject(value.toString());
            }
        } catch (JSONException e) {
            throw new EaseMobException(e.getMessage());
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    /** The message as its receiver gets it: same id, body and attributes, coming in, unread. */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.chatType = chatType;
        m.body = body;
        m.msgId = msgId;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.status = Status.SUCCESS;
        m.unread = true;
        m.attributes.putAll(attributes);
        return m;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
    }
}
