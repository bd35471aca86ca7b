package ucux.impl.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ucux.entity.content.BaseContent;

/**
 * One chat message, whichever channel carries it (EaseMob chat or the app's own push channel):
 * what it says, who sent it, its state, and how the chat screen renders and sends it.
 */
public interface IPM {

    /**
     * The channel a message came through.
     */
    enum CHAT {
        HXCHAT, XGCHAT
    }

    /**
     * Result of sending a message or fetching its attachment.
     */
    interface ISendMessageListener {
        void onSuccess(String result);

        void onError(int code, String error);

        void onprogress(int progress, String status);
    }

    /**
     * An image message is ready: thumbnail path, local full-size path and remote URL.
     */
    interface IHandleMessageListener {
        void onSuccess(String thumbnailPath, String localFullSizePath, String remote);
    }

    /**
     * A location message: address, its longitude and latitude, then the same point as latitude
     * and longitude of the map.
     */
    interface IHandleClickListener {
        void onSuccess(String address, double longitude, double latitude, double mapLatitude, double mapLongitude);
    }

    /**
     * A video message: local and remote thumbnail, local file, file length and play length.
     */
    interface IhandleVideoMessageLner {
        void onSuccess(String localThumb, String thumbnailUrl, String localUrl, long videoFileLength, int length);
    }

    CHAT getInitType();

    int getType();

    int getChatType();

    boolean IsChatType(int id);

    boolean getChatTypeState();

    boolean direct();

    String getFrom();

    String getTo();

    String getHead();

    String getSendName();

    String getMsgId();

    Long getMsgTime();

    String getDisplayText();

    BaseContent getBaseContent();

    boolean getBooleanAttribute(String attribute);

    String getStringAttribute(String attribute);

    int status();

    void setStatus(int status);

    int progress();

    boolean isDelivered();

    boolean isAcked();

    void setIsAcked(boolean isAcked);

    boolean isListened();

    void sendMessage(ISendMessageListener lListener);

    void sendMsgInBackground(ISendMessageListener lListener);

    void showDownloadImageProgress(ISendMessageListener lListener);

    void FileMessageBody(ISendMessageListener lListener);

    void ImageMessageBody(Intent intent, String remote);

    void showVideoThumbView(Intent intent);

    void handleTextMessage(TextView textview);

    void handleCallMessage(TextView textview);

    void handleImageMessage(String IMAGE_DIR, IHandleMessageListener lListener);

    void handleLocationMessage(IHandleClickListener lListener);

    void handleVideoMessage(IhandleVideoMessageLner lListener);

    void handleVoiceMessage(TextView tv, ImageView iv, ImageView iv_read_status, Activity activity, BaseAdapter adapter, String username);

    String handleFileMessage(TextView tv_file_size, TextView tv_file_name, LinearLayout ll_container);

    void LoadImageTask(String thumbernailPath, String localFullSizePath, String remote, int chatType, ImageView iv, Activity activity);

    void LoadVideoImageTask(String localThumb, String thumbnailUrl, ImageView iv, Activity activity, BaseAdapter adapter);
}
