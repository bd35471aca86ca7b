/*
 * Routes chat-room traffic from the chat SDK to per-room listeners. A single instance keeps one
 * ChatRoomWrapper per joined room, keyed by room id. joinChatRoom asks the SDK to join and caches
 * the wrapper only after the room and its conversation both resolve. onReceiveNewMessage uses that
 * cache to turn an incoming message into an IPM and hand it to the matching wrapper. Leaving a
 * room, the room being destroyed, or the current user being kicked each drop that room's entry, so
 * later messages for it are ignored.
 */
package ucux.app.managers.chatroom;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;

import ucux.frame.delegate.IChatRoomManager;
import ucux.impl.chat.IPM;

public class ChatRoomManager {

    final static String TAG = "ChatRoomManager";

    /**
     * The holder class is initialized on the first instance() call, and JVM class initialization
     * builds the singleton exactly once.
     */
    private static final class Holder {
        static final ChatRoomManager _instance = new ChatRoomManager();
    }

    public static ChatRoomManager instance(){
        return Holder._instance;
    }

    /**
     * Keyed by room id. Joining a room that is already cached replaces its wrapper, because put
     * overwrites the old entry.
     */
    Map<String,ChatRoomWrapper>  mContextCaches = new HashMap<>();

    /**
     * The room-change listener is registered once, when the singleton is first created.
     */
    private ChatRoomManager(){
        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);
    }

    private void addContext(ChatRoomWrapper context){
        mContextCaches.put(context.getChatRoomId(),context);
    }

    private void removeContext(String roomId){
        if(mContextCaches.containsKey(roomId)){
            mContextCaches.remove(roomId);
        }
    }

    /**
     * The cache entry is removed before leaving, so messages that arrive for this room are no
     * longer routed.
     */
    public void exitChatRoom(String roomId){
        removeContext(roomId);
        EMChatManager.getInstance().leaveChatRoom(roomId);
    }

    /**
     * When the SDK is not connected, the failure is reported straight away and the SDK join is
     * never attempted.
     */
    public void joinChatRoom(final IChatRoomManager listener){
        if (!EMChatManager.getInstance().isConnected()){
            listener.chatRoomJoinFailed("Chat is not connected");
        }else{
            final ChatRoomWrapper context = new ChatRoomWrapper(listener);
            EMChatManager.getInstance().joinChatRoom(context.getChatRoomId(), new EMValueCallBack<EMChatRoom>() {

                @Override
                public void onSuccess(EMChatRoom value) {
                    // The room is looked up again from the SDK by id instead of using the callback
                    // value. A missing room or conversation is reported as a join failure, and the
                    // wrapper is not cached.
                    EMChatRoom mChatRoom = EMChatManager.getInstance().getChatRoom(context.getChatRoomId());
                    if(mChatRoom != null){
                        EMConversation mConversation = EMChatManager.getInstance().getConversationByType(context.getChatRoomId(), EMConversation.EMConversationType.ChatRoom);

                        if(mConversation != null){
                            // The wrapper is notified first and cached second, so incoming
                            // messages reach it only after its success callback has run.
                            context.chatRoomJoinSuccess(mChatRoom,mConversation);
                            addContext(context);
                        }else {
                            listener.chatRoomJoinFailed("加载聊天会话失败.");
                        }

                    }else{
                        listener.chatRoomJoinFailed("聊天室数据错误.");
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    Log.d(TAG, error+"加入聊天室失败:"+errorMsg);
                    listener.chatRoomJoinFailed(errorMsg);
                }
            });
        }
    }

    /**
     * For chat-room messages the recipient is the room id. Messages with an empty recipient, or
     * for a room that is not cached, are dropped.
     */
    public void onReceiveNewMessage(EMMessage message){
        String key = message.getTo();
        if (TextUtils.isEmpty(key)) return;
        if (mContextCaches.containsKey(key)){
            ChatRoomWrapper context = mContextCaches.get(key);
            IPM ipm = ChatMessageManager.toRealMessage(context.getContext(), message);
            context.chatRoomReceiveMessage(ipm);
        }
    }

    private final EMChatRoomChangeListener chatRoomChangeListener = new EMChatRoomChangeListener() {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            removeContext(roomId);
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {

        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {

        }

        // The room's entry is removed only when the kicked participant is the current user; other
        // members being kicked change nothing.
        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            if(mContextCaches.containsKey(roomId)){
                String curUser = EMChatManager.getInstance().getCurrentUser();
                if (curUser.equals(participant)) {
                    removeContext(roomId);
                    return;
                }
            }
        }
    };
}
