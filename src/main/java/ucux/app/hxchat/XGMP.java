/*
 * Wraps one stored MPMsg as an IPM chat item so the chat screen can read its type, direction,
 * text, time and images, and send it. The constructor caches the message's content, and every
 * content-based getter reads that cached value. There are two send paths. sendMsgInBackground
 * calls MPBiz directly and reports to the listener it is given. sendMessage runs an
 * MPSendPicThread and routes each result through name(), which reads the listener saved by
 * sendMessage. Both paths use status 3 while sending, then move to 1 on success or 2 on failure.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.session.mp.MPMsg;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.impl.chat.IPM;

/**
 * Xg版订阅号消息
 */

public class XGMP implements IPM
{

    private Context mContext;
    /**
     * Account id that both send paths pass on, and that is merged into returned data through
     * ChatUtilBiz.TransDataMPMsg.
     */
    private long mPMAccountId;
    public MPMsg mXgMesage;
    private BaseContent mBaseContent;
    /**
     * Saved by sendMessage so that name() can report the thread's outcome later.
     */
    private ISendMessageListener mListener;
    private XgConversation conversation;

    public XGMP(Context context, MPMsg mesage, long MPAccountID)
    {
        this.mContext = context;
        this.mXgMesage = mesage;
        this.mPMAccountId = MPAccountID;
        // Read once here, so getType, getDisplayText, the image handlers and getBaseContent all
        // see this same object.
        mBaseContent = mXgMesage.getBaseContent();


    }

    /**
     * 返回消息容器的类型 如IPM 消息类型
     *
     * @return IPM MESSAGE类型
     */
    @Override
    public CHAT getInitType()
    {

        return CHAT.XGCHAT;
    }

    /**
     * 返回消息类型 图片 语音 视频 文字
     */
    @Override
    public int getType()
    {

        // Returns -1 when the message has no content, so callers can tell "no content" apart from
        // every real ContentType value.
        return mBaseContent == null ? -1 : mBaseContent.getType().getValue();

    }

    /**
     * 返回消息方向 接收或发送
     */
    @Override
    public boolean direct()
    {

        // Messages built locally in XgChatClass use sender code 2, so they return false here, and
        // every other sender code returns true.
        return mXgMesage.getSender() != 2;
    }

    /**
     * 返回是消息来源id
     */
    @Override
    public String getFrom()
    {

        return null;
    }

    /**
     * 返回是消息目的地id
     */
    @Override
    public String getTo()
    {

        return null;
    }

    @Override
    public boolean getBooleanAttribute(String constant)
    {

        return false;
    }

    @Override
    public int status()
    {

        return mXgMesage.getStatus();
    }

    @Override
    public String getStringAttribute(String jsonString)
    {

        return null;
    }

    @Override
    public String getDisplayText()
    {
        // Prefers the title and falls back to the description. For example, title "" and desc "hi"
        // gives "hi"; both empty gives null.
        if (mBaseContent != null)
        {
            if (!TextUtils.isEmpty(mBaseContent.getTitle()))
            {
                return mBaseContent.getTitle();
            } else if (!TextUtils.isEmpty(mBaseContent.getDesc()))
            {
                return mBaseContent.getDesc();
            } else
            {
                return null;
            }

        } else
        {
            return null;
        }

    }

    /**
     * 返回是群聊还是个人聊天 单人对应0
     */
    @Override
    public int getChatType()
    {

        return 0;
    }

    @Override
    public Long getMsgTime()
    {

        // Uses the current time when there is no message or no date, so the result is never null.
        return (mXgMesage == null || mXgMesage.getDate() == null) ? new Date().getTime() : mXgMesage.getDate().getTime();
    }

    @Override
    public boolean isDelivered()
    {

        return false;
    }

    @Override
    public boolean isAcked()
    {

        return false;
    }

    @Override
    public void setIsAcked(boolean isAcked)
    {

    }

    @Override
    public String getMsgId()
    {

        // Exposes LOCALID as a string; XgChatClass.removeMessage parses this string back with
        // Long.valueOf.
        return mXgMesage != null ? String.valueOf(mXgMesage.getLOCALID()) : null;
    }

    @Override
    public void sendMsgInBackground(final ISendMessageListener lListener)
    {


        // Status 3 marks the message as in flight before the network call. On success the listener
        // is told first, and status becomes 1 only when the server returns a message.
        mXgMesage.setStatus(3);
        MPBiz.sendMPMessage(mPMAccountId, mXgMesage, new MPBiz.ISendMPMsgApiCallBack()
        {
            @Override
            public void onSuccess(MPMsg sentMsg, boolean requestNet)
            {
                lListener.onSuccess("success");
                if (sentMsg != null)
                {
                    mXgMesage.setStatus(1);
                    ChatUtilBiz.TransDataMPMsg(mXgMesage, sentMsg, mPMAccountId);

                }

            }

            @Override
            public void onResultError(Exception msg)
            {
                // Both failure callbacks mark the message as failed (2) and add it to the shared
                // conversation again before reporting error code 2.
                mXgMesage.setStatus(2);
                XgConversation.getInstance().addMessage(mXgMesage);
                lListener.onError(2, null);
            }

            @Override
            public void onError(Throwable msg)
            {
                mXgMesage.setStatus(2);
                XgConversation.getInstance().addMessage(mXgMesage);
                lListener.onError(2, null);
            }
        });
    }

    @Override
    public void showDownloadImageProgress(ISendMessageListener lListener)
    {

    }

    @Override
    public void sendMessage(final ISendMessageListener lListener)
    {

        mListener = lListener;
        // A status of 3 means a send is already running, so repeat calls do not start a second
        // thread for the same message.
        if (mXgMesage != null && mXgMesage.getStatus() != 3)
        {
            mXgMesage.setStatus(3);
            TheadPoolManager.getInstance().start(new MPSendPicThread(mPMAccountId,
                    mXgMesage, new MPSendPicThread.IFollowMPMsgCallBack()
            {
                @Override
                public void onSuccess(Object result, boolean requestNet)
                {
                    if (result != null)
                    {
                        // Every callback forwards only a non-null result to name(); a null result
                        // ends the send with no listener call.
                        XGMP.this.name((MPMsg) result);
                    }
                }

                @Override
                public void onResultError(Object msg)
                {
                    if (msg != null)
                    {
                        XGMP.this.name((MPMsg) msg);
                    }
                }

                @Override
                public void onError(Object msg)
                {
                    if (msg != null)
                    {
                        XGMP.this.name((MPMsg) msg);
                    }
                }
            }));

        }

    }

    /**
     * Must only run after sendMessage has set mListener. The returned message's status decides the
     * outcome: 1 reports success, 2 and 3 report errors with those codes, and any other status
     * changes nothing and reports nothing.
     */
    public void name(MPMsg info)
    {
        if (info != null)
        {
            ChatUtilBiz.TransDataMPMsg(mXgMesage, info, mPMAccountId);
            switch (info.getStatus())
            {
                case 1:
                    mXgMesage.setStatus(1);
                    mListener.onSuccess("success");
                    break;
                case 2:
                    mXgMesage.setStatus(2);
                    mListener.onError(2, null);
                    break;

                case 3:
                    mXgMesage.setStatus(3);
                    mListener.onError(3, null);
                    break;
            }
        }
    }

    @Override
    public void handleTextMessage(TextView tv)
    {

        if (mBaseContent != null && mBaseContent.getDesc() != null && tv != null)
        {
            // Only the description is shown, after EmojiUtil converts emoji codes into spans; the
            // title is not used here.
            Spannable span = EmojiUtil.instances().transferEmoji(mContext, mBaseContent.getDesc());
            tv.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void handleCallMessage(TextView tv)
    {

    }

    @Override
    public void handleImageMessage(String IMAGE_DIR, IHandleMessageListener lListener)
    {
        // Assumes the content is an ImageContent. For sender code 1, the thumbnail is shown when
        // present and the large URL otherwise, and the path comes from ImageUtils.getImagePath.
        if (mXgMesage.getSender() == 1)
        {
            if (mBaseContent != null)
            {
                String remotePath = ((ImageContent) mBaseContent).getLocalPath();
                String lUrl = ((ImageContent) mBaseContent).getLUrl();

                String filePath = ImageUtils.getImagePath(remotePath);
                lListener.onSuccess(mBaseContent.getThumbImg() == null ? lUrl : mBaseContent.getThumbImg(), filePath, lUrl);

            }
        } else
        {

            String filePath = ((ImageContent) mBaseContent).getLocalPath();
            String lUrl = ((ImageContent) mBaseContent).getLUrl();
            String lThumbImg = ((ImageContent) mBaseContent).getThumbImg();

            // A non-empty URL wins for the full-size view. For example, lUrl "" and filePath
            // "/a.jpg" gives "/a.jpg".
            String lLocalfullFile = lUrl != null && !TextUtils.isEmpty(lUrl) ? lUrl : filePath;

            //返回 第一个filePath  是显示的图片
            // 第2个 localFullSizePath 是全屏下图片 可能是网络图片 也可能是filePath
            // 3 是 是否加载网络图片（空 不加载 非空 加载)


            if (filePath != null && new File(filePath).exists())
            {
                // The local file exists, so the third argument is null and nothing is downloaded.
                lListener.onSuccess(filePath, lLocalfullFile, null);
            } else
            {
                // With no local file, the thumbnail (or the path when there is no thumbnail) is
                // shown, and IMAGE_DIR asks the listener to load from the network.
                lListener.onSuccess(lThumbImg != null ? lThumbImg : filePath, lLocalfullFile, IMAGE_DIR);
            }


        }
    }


    @Override
    public int progress()
    {

        return 0;
    }

    @Override
    public void handleVoiceMessage(TextView tv, ImageView iv, ImageView iv_read_status, Activity activity, BaseAdapter adapter, String username)
    {

    }

    @Override
    public void FileMessageBody(ISendMessageListener lListener)
    {

    }

    @Override
    public boolean getChatTypeState()
    {

        return false;
    }

    @Override
    public void ImageMessageBody(Intent intent, String remote)
    {

    }

    @Override
    public void showVideoThumbView(Intent intent)
    {

    }

    @Override
    public void LoadVideoImageTask(String localThumb, String thumbnailUrl, ImageView iv, Activity activity, BaseAdapter adapter)
    {

    }

    @Override
    public void LoadImageTask(final String thumbernailPath, final String localFullSizePath, String remote, int chatType,final ImageView iv, Activity activity)
    {
        Bitmap lBitmap;
        // An empty thumbnail path shows the default image. Otherwise the thumbnail is decoded,
        // with the full-size path as a fallback. A decoded bitmap is cached under the thumbnail
        // key, and anything that cannot be decoded locally is loaded remotely with a loading
        // placeholder.
        if (TextUtils.isEmpty(thumbernailPath))
        {
            iv.setImageResource(R.drawable.default_image);
        } else
        {
            lBitmap = CommonUtils.getBitmap(activity, thumbernailPath);

            if (lBitmap == null && localFullSizePath != null)
            {
                lBitmap = CommonUtils.getBitmap(activity, localFullSizePath);
            }

            if (lBitmap != null)
            {
                ImageCache.getInstance().put(thumbernailPath, lBitmap);
                iv.setImageBitmap(lBitmap);

            }
            else
            {
                ImageLoader.load(thumbernailPath, iv, R.drawable.ph_img_loading);
            }
        }

    }

    @Override
    public void handleLocationMessage(IHandleClickListener lListener)
    {

    }

    @Override
    public boolean isListened()
    {

        return false;
    }

    @Override
    public void handleVideoMessage(IhandleVideoMessageLner lListener)
    {

    }

    @Override
    public String handleFileMessage(final TextView tv_file_size, final TextView tv_file_name, final LinearLayout ll_container)
    {

        return null;
    }

    @Override
    public boolean IsChatType(int chattype)
    {

        return false;
    }

    @Override
    public BaseContent getBaseContent()
    {

        return mBaseContent;
    }

    @Override
    public String getHead()
    {

        return mXgMesage.getPic();
    }

    @Override
    public String getSendName()
    {

        return null;
    }

    @Override
    public void setStatus(int status)
    {
        // Only status 0 is applied; the message is then put back into the conversation, and every
        // other value is ignored.
        if (status == 0)
        {
            mXgMesage.setStatus(status);
            XgConversation.addMessage(mXgMesage);
        }
    }


}
