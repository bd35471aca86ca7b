/*
 * Converts chat SDK messages into the app's IPM messages and builds outgoing text messages for
 * chat rooms. toEMMessage makes a text message addressed to a room and calls getForward, which
 * copies the logged-in user's cached details into a Forward. That Forward is then serialized to
 * JSON, URL-encoded and attached to the message.
 */
package ucux.app.managers.chatroom;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.hxchat.CRPM;
import ucux.entity.session.pm.Forward;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

public class ChatMessageManager {

    /**
     * Wraps hxMsg in a CRPM. Any exception thrown while building it is printed and null is
     * returned, so callers must handle a null result.
     */
    public static IPM toRealMessage(Context mContext, EMMessage hxMsg) {
        IPM mIPM = null;
        try {
            mIPM = new CRPM(mContext, hxMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIPM;
    }

    /**
     * Returns null when content is empty, and throws on null content. toChatUsername must parse as
     * a long, because it becomes the Forward's chat room id below.
     */
    public static EMMessage toEMMessage(String toChatUsername, String chatRoomId, String content) {
        EMMessage message = null;
        if (content.length() > 0) {
            //创建文本消息
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            //设置聊天室type
            message.setChatType(EMMessage.ChatType.ChatRoom);

            TextMessageBody txtBody = new TextMessageBody(content);
            //设置消息body
            message.addBody(txtBody);
            //设置接收人
            message.setReceipt(toChatUsername);

            //环信后台推送专用
            message.setAttribute("em_apns_ext", String.valueOf(chatRoomId));

            Forward mForward = getForward();
            mForward.setCont("");
            // The room id comes from toChatUsername, not chatRoomId. LiveChatRoomHelper passes the
            // same room id as both arguments.
            mForward.setChatRoomID(Long.parseLong(toChatUsername));
            message.setAttribute("ucux", Util_encoderKt.urlEncode(FastJsonKt.toJson(mForward)));
        }
        return message;
    }

    /**
     * Returns an empty Forward when no user is cached. Otherwise it fills the UID, and sets head
     * and name only when those checks pass.
     */
    private static Forward getForward() {
        Forward mForward = new Forward();
        // 获取当前登录用户信息
        if (AppDataCache.instance().getUser() != null) {
            // 获取当前登录用户头像
            if (AppDataCache.instance().getUser().getHead() != null) {
                mForward.setHead(AppDataCache.instance().getUser().getPic());
            }
            // 获取当前登录用户用户名
            if (AppDataCache.instance().getUser().getName() != null) {
                mForward.setName(AppDataCache.instance().getUser().getName());
            }
            mForward.setUID(AppDataCache.instance().getUser().getUID());
        }
        return mForward;
    }
}
