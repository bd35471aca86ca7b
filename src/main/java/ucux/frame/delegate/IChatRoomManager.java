/*
 * Supplies the Context and the id of the chat room to join, then receives the join outcome and
 * each incoming IPM message.
 */
package ucux.frame.delegate;

import android.content.Context;

import ucux.impl.chat.IPM;

/**
 * 聊天室的加入结果与新消息的接收方
 */
public interface IChatRoomManager {
    Context getContext();

    String getChatRoomId();

    void chatRoomJoinFailed(String errorMsg);

    void chatRoomJoinSuccess();

    void chatRoomReceiveMessage(IPM ipm);
}
