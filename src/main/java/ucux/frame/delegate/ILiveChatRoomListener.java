/*
 * Gives a Context and receives either a join failure's code and text or each new IPM message.
 */
package ucux.frame.delegate;

import android.content.Context;

import ucux.impl.chat.IPM;

/**
 * 直播间接收弹幕聊天室的事件
 */
public interface ILiveChatRoomListener {
    Context getContext();

    void onChatRoomJoinError(int code, String msg);

    void onChatRoomNewMsg(IPM ipm);
}
