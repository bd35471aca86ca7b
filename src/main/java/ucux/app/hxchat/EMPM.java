/*
 * Wraps one chat-SDK EMMessage behind the app's IPM interface. It converts SDK enums to the
 * integer codes the app uses, binds message bodies to Android views and intents, and passes SDK
 * send and download callbacks on to app listeners. Content carried in the ucux string attribute is
 * translated once into mBaseContent by getBaseContent, then reused by getType and
 * handleTextMessage. getType also picks the push preview text, which both send methods attach as
 * an extension attribute before handing the message to EMChatManager. Many handlers cast the body
 * to one SDK body class, so callers must choose the handler that matches getType.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;
import com.fenrovio.android.util.Util_encoderKt;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ucux.app.activitys.YYShowNormalFileActivity;
import ucux.app.info.fileshare.FileDownloadActivity;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.MessageTranslateUtil;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

public class EMPM implements IPM {
    /**
     * Content translated from the message, filled lazily by getBaseContent and by
     * handleTextMessage. It stays null while translation yields nothing, so translation is retried
     * on each later call.
     */
    private BaseContent mBaseContent = null;
    /**
     * The wrapped SDK message; setIsAcked and the file click handler write its isAcked field
     * directly.
     */
    public EMMessage mEmMesage;
    private EMConversation conversation;
    /**
     * Used for emoji rendering and for starting activities. The file click path casts it to
     * Activity, so it must be one when a downloaded file is opened.
     */
    private Context mContext;


    public EMPM(Context context, EMMessage msg) {
        this.mEmMesage = msg;
        this.mContext = context;
    }

    public EMMessage getmEmMesage() {
        return mEmMesage;
    }


    @Override
    public CHAT getInitType() {
        return CHAT.HXCHAT;
    }

    /**
     * Works out the app's message code in three stages: a PMNOTIFY content check, then the SDK
     * body type, then, for text bodies, the call flags and the translated content type.
     */
    @Override
    public int getType() {

        int lType = 1;
        try {

            // Checked before the body type, so a PMNOTIFY payload gives 103 whatever SDK type
            // carries it.
            if (this.getStringAttribute("ucux")!=null&&this.getBaseContent()!=null){
                switch (this.getBaseContent().getType()){
                    case PMNOTIFY:
                        return 103;
                }

            }

            switch (mEmMesage.getType()) {
                case TXT:
                    // Call flags take priority over ucux content: a text message with
                    // is_voice_call set gives 200 even if it also carries content.
                    if (getBooleanAttribute("is_voice_call")){
                        lType = 200;
                        break;
                    }
                    if (getBooleanAttribute("is_video_call")){
                        lType = 201;
                        break;
                    }
                   // Without the ucux attribute or translatable content, a text message stays 1.
                   // With content, the content type decides, and any type not listed falls back to
                   // 7, so an unlisted content type on a text body yields 7, not 1.
                   if (this.getStringAttribute("ucux")!=null&&this.getBaseContent()!=null){
                        switch (this.getBaseContent().getType()){
                            case Text:
                                lType = 1;
                                break;
                            case Image:
                                lType = 2;
                                break;
                            case Video:
                                lType = 5;
                                break;
                            case Webpage:
                                lType = 7;
                                break;
                            case File:
                                lType = 9;
                                break;
                            case Info:
                                lType = 101;
                                break;
                            case InfoCmt:
                                lType = 102;
                                break;
                            case PMNOTIFY:
                                lType = 103;
                                break;
                            case VCard:
                                lType = 11;
                                break;
                            default:
                                lType=7;
                        }
                    }
                    break;
                case IMAGE:
                    lType = 2;
                    break;
                case VOICE:
                    lType = 3;
                    break;
                case VIDEO:
                    lType = 5;
                    break;
                case LOCATION:
                    lType = 6;
                    break;
                case FILE:
                    lType = 9;
                    break;
                default:
                    lType = 0;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            lType = 0;
        }
        return lType;
    }

    @Override
    public int status() {
        int lStatus = 0;
        switch (mEmMesage.status) {
            case SUCCESS:
                lStatus = 1;
                break;
            case FAIL:
                lStatus = 2;
                break;
            case INPROGRESS:
                lStatus = 3;
                break;

            default:
                lStatus = 4;
                break;
        }
        return lStatus;
    }

    @Override
    public boolean direct() {

        boolean lsend = true;
        try {
            switch (mEmMesage.direct) {
                case RECEIVE:
                    lsend = true;
                    break;
                case SEND:
                    lsend = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsend;

    }

    @Override
    public boolean getBooleanAttribute(String peopleID) {
        return mEmMesage.getBooleanAttribute(peopleID, false);
    }

    @Override
    public String getDisplayText() {
        TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
        Spannable span = SmileUtils.getSmiledText(mContext, txtBody.getMessage());
        return span.toString();
    }

    public MessageBody getbody() {
        return this.mEmMesage.getBody();
    }


    @Override
    public String getFrom() {

        return mEmMesage.getFrom();
    }


    @Override
    public String getTo() {
        return mEmMesage.getTo();
    }


    @Override
    public String getHead() {
        return null;
    }


    @Override
    public String getSendName() {
        return null;
    }


    @Override
    public int getChatType() {
        int lChatType = 0;
        if (mEmMesage != null) {
            if (mEmMesage.getChatType() == EMMessage.ChatType.GroupChat) {
                lChatType = 50;
            } else if (mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom) {
                lChatType = 51;
            }
        }
        return lChatType;
    }


    @Override
    public Long getMsgTime() {
        return mEmMesage != null ? mEmMesage.getMsgTime() : null;
    }


    @Override
    public boolean isDelivered() {
        return mEmMesage != null ? mEmMesage.isDelivered() : false;
    }


    @Override
    public boolean isAcked() {
        return mEmMesage != null ? mEmMesage.isAcked() : false;
    }


    @Override
    public void setIsAcked(boolean isAcked) {
        mEmMesage.isAcked = isAcked;
    }


    @Override
    public String getMsgId() {
        return mEmMesage != null ? mEmMesage.getMsgId() : null;
    }

    @Override
    public void setStatus(final int status) {

    }

    @Override
    public void sendMessage(final ISendMessageListener lListener) {
        setCustomNotificationStyle();
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {

            @Override
            public void onSuccess() {
                lListener.onSuccess("success");
            }

            @Override
            public void onError(int code, String error) {
                lListener.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                lListener.onprogress(progress, status);
            }

        });

    }

    private void setCustomNotificationStyle() {

        try {
            JSONObject extJson = new JSONObject();
            extJson.put("em_push_name", AppDataCache.instance().getUser().getName()); // 消息扩展
            extJson.put("em_push_content", getPushContent());
            mEmMesage.setAttribute("em_apns_ext", extJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getPushContent() {
        // Picks the push preview from the getType code. Code 1 uses the message text when the body
        // is a text body, and listed media codes use a fixed phrase (an image, code 2, reads
        // 发来了一张图片). Every other code, such as 7 or 200, keeps the generic default.
        int type = getType();
        String content = "发来了一个新消息";
        switch (type) {

            case 1:
                MessageBody messageBody = mEmMesage.getBody();
                if (messageBody instanceof TextMessageBody) {

                    content = ((TextMessageBody) messageBody).getMessage();
                }

                break;
            case 2:
                content = "发来了一张图片";

                break;
            case 3:
                content = "发来了一段语音";

                break;
            case 4:
                content = "发来了一首音乐";

                break;
            case 5:
                content = "发来了一段视频";

                break;
            case 6:
                content = "发来了一个位置";

                break;
            case 9:
                content = "发来了一个文件";

                break;
            case 11:
                content = "发来了一张名片";

                break;
            case 15:
                content = "发来了考勤消息";

                break;


        }
        return content;
    }


    @Override
    public void sendMsgInBackground(final ISendMessageListener lListener) {
        setCustomNotificationStyle();
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {
            @Override
            public void onSuccess() {
                lListener.onSuccess("success");
            }

            @Override
            public void onError(int code, String error) {
                lListener.onError(code, error);
            }


            @Override
            public void onProgress(final int progress, final String status) {
                lListener.onprogress(progress, status);
            }


        });

    }


    @Override
    public void showDownloadImageProgress(final ISendMessageListener lListener) {
        FileMessageBody msgbody = (FileMessageBody) mEmMesage.getBody();
        msgbody.setDownloadCallback(new EMCallBack() {
            @Override
            public void onSuccess() {

                lListener.onSuccess("success");
            }


            @Override
            public void onError(int code, String message) {
                lListener.onError(code, message);
            }


            @Override
            public void onProgress(int progress, String status) {
                lListener.onprogress(progress, status);
            }


        });

    }

    @Override
    public void handleTextMessage(TextView holder) {

        try {
            Spannable span = null;
            // Also fills the cache that getType and getBaseContent share.
            mBaseContent = getBaseContent();
            String lContain = null;
            if (mBaseContent != null && mBaseContent.getDesc() != null && holder != null) {
                lContain = mBaseContent.getDesc();
            } else {
                TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
                lContain = txtBody.getMessage();
            }


            if (lContain != null) {
                span = EmojiUtil.instances().transferEmoji(mContext, lContain);
            }
            if (span != null) {
                holder.setText(span, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void handleCallMessage(TextView textview) {
        TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
        textview.setText(txtBody.getMessage());

    }


    @Override
    public void handleImageMessage(String IMAGE_DIR, IHandleMessageListener lListener) {


        ImageMessageBody imgBody = (ImageMessageBody) mEmMesage.getBody();
        if (mEmMesage.direct == EMMessage.Direct.RECEIVE) {//接收的消息
            if (imgBody.getLocalUrl() != null) {

                String remotePath = imgBody.getRemoteUrl();
                String filePath = ImageUtils.getImagePath(remotePath);

                String thumbRemoteUrl = imgBody.getThumbnailUrl();
                // Without a thumbnail URL the full image URL stands in, so both paths share one
                // file name: remote x/abc gives imageDir/abc and imageDir/thabc.
                if (TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remotePath)) {
                    thumbRemoteUrl = remotePath;
                }

                String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);

                lListener.onSuccess(thumbnailPath, filePath, imgBody.getRemoteUrl());
            }
        } else {//发送的消息
            String filePath = imgBody.getLocalUrl();
            if (filePath != null && new File(filePath).exists()) {
                String thumbnailPath = ImageUtils.getThumbnailImagePath(filePath);
                lListener.onSuccess(thumbnailPath, filePath, null);

            } else {
                // When filePath is null, ImageUtils returns an empty thumbnail path.
                String thumbnailPath = ImageUtils.getThumbnailImagePath(filePath);
                lListener.onSuccess(thumbnailPath, filePath, IMAGE_DIR);
            }

        }
    }


    @Override
    public int progress() {
        return mEmMesage.progress;
    }


    @Override
    public void handleVoiceMessage(TextView tv, ImageView iv, ImageView iv_read_status, Activity activity,
                                   BaseAdapter adapter, String username) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) mEmMesage.getBody();
        // Shows the body's length followed by a double quote; a length of 7 displays as 7".
        tv.setText(voiceBody.getLength() + "\"");
        iv.setOnClickListener(new VoicePlayClickListener(mEmMesage, iv, iv_read_status, adapter, activity, username));

    }


    @Override
    public void FileMessageBody(final ISendMessageListener lListener) {

        FileMessageBody msgbody0 = (FileMessageBody) mEmMesage.getBody();
        msgbody0.setDownloadCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                lListener.onSuccess("");
            }


            @Override
            public void onProgress(int progress, String status) {
                lListener.onprogress(progress, status);

            }


            @Override
            public void onError(int code, String message) {
                lListener.onError(code, message);

            }
        });

    }


    @Override
    public void handleVideoMessage(IhandleVideoMessageLner lListener) {
        VideoMessageBody videoBody = (VideoMessageBody) mEmMesage.getBody();
        String localThumb = videoBody.getLocalThumb();
        String thumbnailUrl = videoBody.getThumbnailUrl();
        long videoFileLength = videoBody.getVideoFileLength();
        String localUrl = videoBody.getLocalUrl();
        int lLength = videoBody.getLength();
        lListener.onSuccess(localThumb, thumbnailUrl, localUrl, videoFileLength, lLength);

    }


    @Override
    public boolean getChatTypeState() {
        return (mEmMesage.getChatType() == EMMessage.ChatType.GroupChat || mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom);
    }


    @Override
    public void ImageMessageBody(Intent intent, String remote) {
        intent.putExtra("secret", ((ImageMessageBody) mEmMesage.getBody()).getSecret());
        intent.putExtra("remotepath", remote);
    }

    @Override
    public void showVideoThumbView(Intent intent) {
        VideoMessageBody videoBody = (VideoMessageBody) mEmMesage.getBody();
        intent.putExtra("localpath", videoBody.getLocalUrl());
        intent.putExtra("secret", videoBody.getSecret());
        intent.putExtra("remotepath", videoBody.getRemoteUrl());

    }


    @Override
    public void LoadVideoImageTask(String localThumb, String thumbnailUrl, ImageView iv, Activity activity,
                                   BaseAdapter adapter) {
        new LoadVideoImageTask().execute(localThumb, thumbnailUrl, iv, activity, mEmMesage, adapter);

    }


    @Override
    public void handleLocationMessage(IHandleClickListener lListener) {

        LocationMessageBody locBody = (LocationMessageBody) mEmMesage.getBody();
        LatLng loc = new LatLng(locBody.getLatitude(), locBody.getLongitude());
        lListener.onSuccess(locBody.getAddress(), locBody.getLongitude(), locBody.getLatitude(), loc.latitude,
                loc.longitude);
    }


    @Override
    public boolean isListened() {
        return mEmMesage.isListened();
    }


    @Override
    public String handleFileMessage(TextView tv_file_size, TextView tv_file_name, LinearLayout ll_container) {
        String localPath = null;
        NormalFileMessageBody fileMessageBody = null;
        long fSize = 0;
        try {
            if (tv_file_size == null || tv_file_name == null || ll_container == null) {
                return localPath;
            }
            if (mEmMesage.getBody() instanceof NormalFileMessageBody) {
                 fileMessageBody = (NormalFileMessageBody) mEmMesage.getBody();
                 fSize = fileMessageBody.getFileSize();
            }else {
                 BaseContent bc = MessageTranslateUtil.TranformBasecont(mEmMesage);
                 // A content that is not FileContent throws here; the outer catch then returns
                 // null without binding the views.
                 FileContent fc = (FileContent)bc;
                 fileMessageBody = new NormalFileMessageBody();
                if (fc!=null){
                    fileMessageBody.setFileName(fc.getTitle());
                    fileMessageBody.setRemoteUrl(fc.FileUrl);
                    if (TextUtils.isEmpty(fileMessageBody.getLocalUrl())){
                        FileEntity fe = FileShareBiz.queryFileByFid(fc.FID);
                        fileMessageBody.setLocalUrl(fe!=null?fe.getLocalUrl():null);
                    }
                    fileMessageBody.setSecret("");
                    fSize = fc.FileSize;
                }
            }
            localPath = fileMessageBody.getLocalUrl();

            tv_file_name.setText(fileMessageBody.getFileName());
            // A positive size is formatted by TextFormater. With size 0, an existing local file
            // shows 0byte and anything else shows 未下载.
            if (fSize > 0) {
                tv_file_size.setText(TextFormater.getDataSize(fSize));
            } else {
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        tv_file_size.setText("0byte");
                    } else {
                        tv_file_size.setText("未下载");

                    }
                } else {
                    tv_file_size.setText("未下载");
                }
            }

            // Final copies are needed so the anonymous click listener can capture the values.
            final NormalFileMessageBody finalFileMessageBody = fileMessageBody;
            final String finalLocalPath = localPath;
            ll_container.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Clicks are ignored while the file's path is present in
                        // YYShowNormalFileActivity.loadingPaths.
                        if (TextUtils.isEmpty(finalLocalPath) || !YYShowNormalFileActivity.loadingPaths.contains(finalLocalPath)) {
                            File file = null;
                            // Short-circuit evaluation assigns file only when the path is
                            // non-empty, so the else branch always has an existing file.
                            if (TextUtils.isEmpty(finalLocalPath) || !(file = new File(finalLocalPath)).exists()) {
                                Intent intent = null;
                                // SDK file bodies open YYShowNormalFileActivity with the body;
                                // translated shared files are translated again and opened through
                                // FileDownloadActivity.
                                if (mEmMesage.getBody() instanceof NormalFileMessageBody){
                                    intent = new Intent(mContext, YYShowNormalFileActivity.class)
                                            .putExtra("msgbody", finalFileMessageBody);
                                    mContext.startActivity(intent);
                                }else {
                                    BaseContent b = MessageTranslateUtil.TranformBasecont(mEmMesage);
                                    FileContent lFileContent = (FileContent) b;
                                    intent = FileDownloadActivity.Companion.newIntent(mContext, FileShareUtil.toFileEntity(lFileContent));
                                    mContext.startActivity(intent);
                                }

                            } else {
                                FileUtils.openFile(file, (Activity) mContext);
                            }
                        }
                        // Runs even when the click was ignored. A received single-chat message not
                        // yet acked gets a read ack, and the local flag is set only if the ack
                        // call did not throw.
                        if (direct() && !mEmMesage.isAcked() && !getChatTypeState()) {
                            try {
                                EMChatManager.getInstance().ackMessageRead(mEmMesage.getFrom(), mEmMesage.getMsgId());
                                mEmMesage.isAcked = true;
                            } catch (EaseMobException e) {

                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
            localPath = null;
        }
        return localPath;
    }


    @Override
    public boolean IsChatType(int id) {

        switch (id) {

            case 1://单聊
            case 2://群聊
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }


    @Override
    public void LoadImageTask(String thumbernailPath, String localFullSizePath, String remote, int chatType,
                              ImageView iv, Activity activity) {
        new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote, mEmMesage.getChatType(), iv, activity,
                mEmMesage);
    }


    @Override
    public String getStringAttribute(String attribute) {
        String str = null;
        try {
            String temp = mEmMesage.getStringAttribute(attribute);

            str = Util_encoderKt.urlDecode(temp);
        }catch (Exception e){
            e.printStackTrace();
        }

        return str;
    }


    @Override
    public BaseContent getBaseContent() {
        if (mBaseContent == null) {
            mBaseContent = MessageTranslateUtil.TranformBasecont(mEmMesage);
        }
        return mBaseContent;
    }

}
