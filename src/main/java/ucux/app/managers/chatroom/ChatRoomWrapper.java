/*
 * Adapts an IChatRoomManager listener for ChatRoomManager: it fixes the listener's room id at
 * construction and forwards join failure, join success and received messages to it, skipping the
 * call when the listener is null. After a successful join it also keeps the SDK's EMChatRoom and
 * EMConversation.
 */
package ucux.app.managers.chatroom;

import android.content.Context;

import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;

import ucux.frame.delegate.IChatRoomManager;
import ucux.impl.chat.IPM;

public class ChatRoomWrapper implements IChatRoomManager{

   EMChatRoom mChatRoom;
   EMConversation mConversation;
   IChatRoomManager mListener;

   private String mRoomId;

    public ChatRoomWrapper(IChatRoomManager listener){
         mRoomId = listener.getChatRoomId();
         mListener = listener;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public String getChatRoomId() {
        return mRoomId;
    }

    @Override
    public void chatRoomJoinFailed(String errorMsg) {
        if(mListener != null){
            mListener.chatRoomJoinFailed(errorMsg);
        }
    }

    @Override
    public void chatRoomJoinSuccess() {
        if(mListener != null){
            mListener.chatRoomJoinSuccess();
        }
    }

    /**
     * Stores the room and conversation before calling the no-argument success method, which
     * notifies the listener.
     */
    public void chatRoomJoinSuccess(EMChatRoom chatRoom,EMConversation conversation){
        mChatRoom = chatRoom;
        mConversation = conversation;

        chatRoomJoinSuccess();
    }
    @Override
    public void chatRoomReceiveMessage(IPM ipm) {
        if(mListener != null){
            mListener.chatRoomReceiveMessage(ipm);
        }
    }
}
