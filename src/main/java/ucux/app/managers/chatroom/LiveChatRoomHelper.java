/*
 * Manages one live-stream chat room for an ILiveChatRoomListener. join hands this object to the
 * ChatRoomManager singleton, which reports back through chatRoomJoinFailed and
 * chatRoomJoinSuccess. After a join succeeds, the helper registers itself for SDK room events, so
 * a destroyed room or this user being kicked reaches the listener as an error code. sendDmMessage
 * builds a text message with ChatMessageManager and sends it through the SDK. exit unregisters the
 * room events and leaves the room through the manager.
 */
package ucux.app.managers.chatroom;

import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import ucux.frame.delegate.IChatRoomManager;
import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;
import ucux.frame.delegate.IMessageListener;
import ucux.impl.chat.IPM;

public class LiveChatRoomHelper implements EMChatRoomChangeListener,IChatRoomManager,ILiveChatRoomManager{
    /**
     * Codes passed to onChatRoomJoinError: -2 when the join fails, -3 when the current user is
     * kicked, and -4 when the room is destroyed.
     */
    public static final int ERROR_ROOM_JOIN_FAILED = -2;
    public static final int ERROR_ROOM_KICHED = -3;
    public static final int ERROR_ROOM_DESTROYED = -4;
    String        mRoomId;
    ILiveChatRoomListener mListener;
    /**
     * Set true when a join succeeds, and false when a join fails, the user is kicked, or the room
     * is destroyed.
     */
    boolean                  mIsEnableFlag = false;
    public LiveChatRoomHelper(String roomId,ILiveChatRoomListener listener){
        mRoomId = roomId;
        mListener = listener;
    }

    @Override
    public void join(){
        ChatRoomManager.instance().joinChatRoom(this);
    }
    @Override
    public void exit(){
        // Room events are unregistered before leaving, so no destroy or kick callback can reach
        // the listener after exit.
        EMChatManager.getInstance().removeChatRoomChangeListener(this);
        ChatRoomManager.instance().exitChatRoom(mRoomId);
    }

    @Override
    public void sendDmMessage(final String content,final IMessageListener listener){
        // Uses the room id both as the recipient and as the push extension value. Empty content
        // yields null, so nothing is sent and the listener is never called; once a message is
        // sent, listener must be non-null.
        EMMessage msg = ChatMessageManager.toEMMessage(mRoomId,mRoomId,content);
        if (msg == null) {
            return;
        }
        EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
            @Override
            public void onSuccess() {
                listener.onMessageSuccess();
                Log.d("LiveController","弹幕发送成功");
            }

            @Override
            public void onError(int error, String errorMsg) {
                listener.onMessageError(error,errorMsg);
                Log.d("LiveController",error+"弹幕发送失败:"+errorMsg);
            }

            @Override
            public void onProgress(int progress, String status) {
                listener.onMessageProgress(progress, status);
                Log.d("LiveController","弹幕发送中:"+status);
            }
        });
    }

    @Override
    public Context getContext() {
        // Delegates to the listener and returns null when there is none.
        return mListener != null ? mListener.getContext() : null;
    }

    @Override
    public String getChatRoomId() {
        return mRoomId;
    }

    @Override
    public void onChatRoomDestroyed(String roomId, String roomName) {
        // The SDK reports events for every room, so only events for this helper's room are acted
        // on.
        if(roomId.equals(mRoomId)){
            mIsEnableFlag = false;
            if(mListener != null){
                mListener.onChatRoomJoinError(ERROR_ROOM_DESTROYED,"聊天室已解散");
            }
        }
    }

    @Override
    public void onMemberJoined(String roomId, String participant) {

    }

    @Override
    public void onMemberExited(String roomId, String roomName, String participant) {

    }

    @Override
    public void onMemberKicked(String roomId, String roomName, String participant) {
        if(roomId.equals(mRoomId)){
            String curUser = EMChatManager.getInstance().getCurrentUser();
            // Only a kick of the current user counts; kicks of other participants are ignored.
            if (curUser.equals(participant)) {
                mIsEnableFlag = false;
                if(mListener != null){
                    mListener.onChatRoomJoinError(ERROR_ROOM_KICHED,"您已被踢出聊天室");
                }
                return;
            }
        }
    }

    @Override
    public void chatRoomJoinFailed(String errorMsg) {
        mIsEnableFlag = false;
        if(mListener != null){
            mListener.onChatRoomJoinError(ERROR_ROOM_JOIN_FAILED,"加入聊天室失败:"+errorMsg);
        }
    }

    @Override
    public void chatRoomJoinSuccess() {
        mIsEnableFlag = true;
        // Registering here means room events are only received once the join has succeeded.
        EMChatManager.getInstance().addChatRoomChangeListener(this);
    }

    public void chatRoomJoinSuccess(EMChatRoom chatRoom,EMConversation conversation){
        mIsEnableFlag = true;
        EMChatManager.getInstance().addChatRoomChangeListener(this);
        // 当前使用的聊天室，所有聊天消息都设置为已读
        conversation.markAllMessagesAsRead();
    }

    @Override
    public void chatRoomReceiveMessage(IPM ipm) {
        if(mListener != null){
            mListener.onChatRoomNewMsg(ipm);
        }
    }
}
