package ucux.app.hxchat;

import android.net.Uri;

import java.util.List;

import ucux.entity.content.FileContent;
import ucux.impl.chat.IPM;

/**
 * What the chat screen asks of a conversation, whichever channel carries it: EaseMob chat
 * (HxChatClass) or subscription accounts (XgChatClass).
 */
public interface ChatTransmission {

    /**
     * Told when the conversation's list changes: the position of a changed message, or a code of
     * the change.
     */
    interface IOnEventMsgListener {
        void onSuccess(int position);
    }

    int getInitType();

    void setmListener(IOnEventMsgListener mListener);

    List<IPM> onConversationInit(boolean init, int type);

    void forwardMessage(String forward_msg_id, long PMSID);

    void sendText(String content, long PMSID, List<String> atMembers);

    void sendPicture(String filePath, long PMSID);

    void sendVideo(String filePath, String thumbPath, int duration, long PMSID);

    void sendPicByUri(Uri selectedImage, long PMSID);

    void sendFile(Uri uri, long PMSID);

    void sendFile(FileContent fileContent, long PMSID);

    void sendVoice(String filePath, String fileName, String length, boolean isResend, long PMSID);

    void sendLocationMsg(double latitude, double longitude, String imagePath, String locationAddress, long PMSID);

    void onGroupViewCreation();

    void contentType();

    boolean isConnected();

    void initControls();

    void stopControls(int type);

    void notifyView(String type, boolean notify);

    void transtale(String lBaseContentJson, long pmsid, String toChatID);

    void resendMessage(int position, IOnEventMsgListener lListener);

    void removeMessage(String msgId, IOnEventMsgListener lListener);

    void converContain(Object object);
}
