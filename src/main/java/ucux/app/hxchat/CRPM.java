/*
 * Wraps an EMMessage from the EM chat SDK behind the app's IPM message interface. The constructor
 * reads the message's "ucux" attribute, URL-decodes it and parses it as JSON into a Forward. From
 * that Forward it derives a BaseContent, which later feeds text display, while the Forward itself
 * supplies the sender's head and name. Other methods translate SDK enums and fields into the plain
 * ints and booleans IPM expects. The two send methods hand the message to the EMChatManager
 * singleton and relay its callbacks to an ISendMessageListener.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import ucux.entity.content.BaseContent;
import ucux.entity.session.pm.Forward;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.impl.chat.IPM;

public class CRPM  implements IPM  {
    public EMMessage mEmMesage;
    private Context mContext;
    private BaseContent mBaseContent= null;
    private Forward lForward;
    /**
     * mEmMesage must be assigned before TranformBasecont runs, since that method calls getType and
     * reads the message body.
     */
    public CRPM(Context context,EMMessage msg) {
        this.mEmMesage = msg;
        this.mContext=context;
        // Any exception from reading, decoding or parsing the attribute is caught, leaving
        // lForward and mBaseContent null so getHead, getSendName and getBaseContent return null.
        try{
            String constr=msg.getStringAttribute("ucux");
            constr =  Util_encoderKt.urlDecode(constr);
            // A blank decoded attribute skips parsing, so the message is treated as carrying no
            // forwarded content.
            if(!TextUtils.isEmpty(constr.trim()))
            {
                lForward=FastJsonKt.toObject(constr, Forward.class );
                mBaseContent=TranformBasecont();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public CHAT getInitType() {
        return CHAT.HXCHAT;
    }
    // 文本消息为1，其余为0
    @Override
    public int getType() {
        // Also 0 when reading the message type throws; a text message yields 1 whether or not it
        // carries parsed content.
        int type = 1;
        try {
            switch (mEmMesage.getType()) {
                case TXT:
                    if(getStringAttribute("ucux")!=null && getBaseContent()!=null)
                    {
                        switch (getBaseContent().getType()) {
                        }
                    }
                    break;
                default:
                    type = 0;
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            type = 0;
        }
        return type;
    }


    @Override
    public boolean direct() {
        // Returns false only for outgoing (SEND) messages; received messages, and any exception,
        // leave true.
        boolean direct =true;
        try {
            switch (mEmMesage.direct) {
                case SEND:
                    direct = false;
                    break;
                default:
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return direct;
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
    public boolean getBooleanAttribute(String constant) {
        return mEmMesage.getBooleanAttribute(constant, false);
    }
    @Override
    public String getStringAttribute(String jsonString) {
        // Null means the attribute could not be read or decoded; getType relies on this to detect
        // a missing "ucux" attribute.
        String res=null;
        try {
            String constr=mEmMesage.getStringAttribute(jsonString);
            constr =  Util_encoderKt.urlDecode(constr);
            res=constr;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public int status() {
        // SUCCESS maps to 1, FAIL to 2, INPROGRESS to 3 and any other SDK status to 4.
        int status;
        switch (mEmMesage.status) {
            case SUCCESS:
                status=1;
                break;
            case FAIL:
                status=2;
                break;
            case INPROGRESS:
                status=3;
                break;
            default:
                status=4;
                break;
        }
        return status;
    }
    @Override
    public void setStatus(int status) {
    }
    @Override
    public String getDisplayText() {
        String res="";
        // Expects a text message, since the body is cast to TextMessageBody without a check;
        // toString drops the smiley spans, so the result is plain text.
        TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
        Spannable span = SmileUtils.getSmiledText(mContext, txtBody.getMessage());
        res=span.toString();
        return res;
    }
    @Override
    public int getChatType() {
      // Group chat gives 50, chat room 51, and a single chat or a null message 0.
      if (mEmMesage != null) {
          if(mEmMesage.getChatType() == EMMessage.ChatType.GroupChat){
              return 50;
          }else if(mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom){
              return 51;
          }
      }
        return 0;
    }

    @Override
    public Long getMsgTime() {
        // Returns a boxed Long so a null message can be reported as null instead of 0.
        return (mEmMesage!=null?mEmMesage.getMsgTime():null);
    }

    @Override
    public boolean isDelivered() {
        return (mEmMesage!=null?mEmMesage.isDelivered():false);
    }

    @Override
    public boolean isAcked() {
        return (mEmMesage!=null?mEmMesage.isAcked():false);
    }

    @Override
    public void setIsAcked(boolean isAcked) {
        // Writes the SDK message's public isAcked field directly.
        mEmMesage.isAcked=isAcked;
    }

    @Override
    public String getMsgId() {
        return (mEmMesage!=null?mEmMesage.getMsgId():null);
    }

    @Override
    public void sendMsgInBackground(final ISendMessageListener lListener) {
        // The SDK reports success without a payload, so the listener always receives the literal
        // "success"; error codes and progress are passed through unchanged.
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {
            public void onSuccess() {
                lListener.onSuccess("success");
            }
            public void onError(int code, final String error) {
                lListener.onError(code,error);
            }
            public void onProgress(final int progress, String status) {
                lListener.onprogress(progress,status);
            }
        });
    }

    @Override
    public void showDownloadImageProgress(final ISendMessageListener lListener) {

    }

    @Override
    public void sendMessage(final ISendMessageListener lListener) {
        // Same callback relay as sendMsgInBackground; both hand the message to the same
        // EMChatManager call.
        EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {
            public void onSuccess(){
                lListener.onSuccess("success");
            }
            public void onError(int code, final String error) {
                lListener.onError(code,error);
            }
            public void onProgress(final int progress, String status) {
                lListener.onprogress(progress,status);
            }
        });
    }
    //文本消息处理
    @Override
    public void handleTextMessage(TextView holder) {
        try {
            mBaseContent = getBaseContent();
            String lContain=null;
            Spannable span =null;
            //文本内容为null,切换第二个数据源。
            if(mBaseContent != null && mBaseContent.getDesc() != null && holder!=null) {
                lContain = mBaseContent.getDesc();
            }else {
                // Reached when the content or its desc is missing or no TextView was supplied; a
                // non-text body throws ClassCastException into the catch below, leaving the view
                // unchanged.
                TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
                lContain= txtBody.getMessage();
            }
            if(lContain !=null) {
                // The Spannable from EmojiUtil is set with BufferType.SPANNABLE so its spans are
                // kept in the view.
                span = EmojiUtil.instances().transferEmoji(mContext, lContain);
            }
            if(span !=null) {
                holder.setText(span, TextView.BufferType.SPANNABLE);
            }
        }catch (Exception logic) {
            logic.printStackTrace();
        }
    }
    @Override
    public void handleCallMessage(TextView tv) {

    }
    @Override
    public void handleImageMessage(String IMAGE_DIR,IHandleMessageListener lListener) {

    }
    @Override
    public int progress() {
        // Reads the SDK message's progress field as is.
        return mEmMesage.progress;
    }
    @Override
    public void handleVoiceMessage(
            TextView tv, ImageView iv, ImageView iv_read_status, Activity activity, BaseAdapter adapter, String username) {

    }

    @Override
    public void FileMessageBody(ISendMessageListener lListener) {
    }
    @Override
    public boolean getChatTypeState() {
        // True in exactly the cases where getChatType returns 50 or 51.
        return this.mEmMesage.getChatType() == EMMessage.ChatType.GroupChat || this.mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom;
    }

    @Override
    public void ImageMessageBody(Intent intent, String s) {

    }

    @Override
    public void showVideoThumbView(Intent intent) {

    }

    @Override
    public void LoadVideoImageTask(String localThumb, String thumbnailUrl, ImageView iv, Activity activity, BaseAdapter adapter) {

    }


    @Override
    public void LoadImageTask(String thumbernailPath, String localFullSizePath, String remote, int getChatType, ImageView iv, Activity activity) {
    }
    @Override
    public void handleLocationMessage(IHandleClickListener lListener) {
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public void handleVideoMessage(IhandleVideoMessageLner lListenr) {

    }

    @Override
    public String handleFileMessage(TextView tv_file_size, TextView tv_file_name,
                                    LinearLayout ll_container) {
        return null;
    }

    // 类型1至5均视为匹配
    @Override
    public boolean IsChatType(int chattype) {
        EMMessage.ChatType cType=this.mEmMesage.getChatType();
        // The result depends only on chattype: 0, negative values and values above 5 give false.
        switch (chattype)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
        }
        return false;
    }

    @Override
    public BaseContent getBaseContent() {
        return this.mBaseContent;
    }
    private BaseContent TranformBasecont()
    {
        // Called only from the constructor, after lForward is parsed. A non-empty cont string is
        // turned into content by BaseContent.toRealContent. Otherwise a text message gets a plain
        // BaseContent whose desc is the body text, and any other message yields null.
        BaseContent res=null;
        if( !TextUtils.isEmpty(lForward.getCont()))
        {
            res=BaseContent.toRealContent(lForward.getCont());
        }
        else
        {
            // getType here still sees mBaseContent as null, so it returns 1 for any text message.
            if(this.getType()==1 && mEmMesage.getBody() instanceof TextMessageBody) {
                TextMessageBody txtBody = (TextMessageBody) mEmMesage.getBody();
                res=new BaseContent();
                res.setDesc(txtBody.getMessage());
            }
        }
        return res;
    }

    @Override
    public String getHead() {
        // Null when the "ucux" attribute was absent, blank or could not be parsed.
        return (lForward!=null?lForward.getHead() :null);
    }

    @Override
    public String getSendName() {
        return (lForward!=null?lForward.getName() :null);
    }
}
