/*
 * Backs a chat screen for a subscription account by building outgoing MPMsg records and keeping
 * them in the shared XgConversation. Each send method first checks getPMSStatus. It then builds a
 * message through setAtrribute (status 0, new local id) with sender 2 and the current date, adds
 * it to the conversation, and calls notifyView only when that add succeeds. onConversationInit
 * reads the conversation back as XGMP items, onEvent stores incoming messages, and transtale
 * replays forwarded content JSON through the same send methods.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.ContentType;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

/**
 * Xg版订阅号聊天类
 */

public class XgChatClass implements ChatTransmission, ChatUtilBiz.MPSubscribeHelper
{

    private Context mContext;
    /**
     * Account id stamped on each new message. It stays 0 when the constructor gets no id, and
     * sendText replaces it.
     */
    private long mMPAcoundID;
    /**
     * Account fetched on the first getPMSStatus call and reused after that.
     */
    private MPAccount mMPAccount;
    private String toChatUsername;
    private int mChattype;
    private int chatType;
    private XgConversation conversation;
    /**
     * One map reused by every notifyView call; it is cleared before being filled again.
     */
    private HashMap<String, Object> mHashMap;
    /**
     * The list returned by onConversationInit; the same instance is cleared and refilled on
     * reloads.
     */
    private List<IPM> mIPM;

    /**
     * 初始化聊天会话
     *
     * @param context
     * @param chattype    聊天类型
     * @param AcountID    订阅号id
     * @param username    聊天对象用户名
     * @param mChattype   由getInitType返回的类型
     */

    public XgChatClass(Context context, int chattype, String AcountID, String username, int mChattype)
    {
        mContext = context;
        chatType = chattype;
        if (conversation == null)
        {
            conversation = XgConversation.getInstance();
        }
        if (AcountID != null && !TextUtils.isEmpty(AcountID))
        {
            // Long.parseLong throws NumberFormatException on a non-numeric id; null or empty
            // leaves the id at 0.
            mMPAcoundID = Long.parseLong(AcountID);
        }
        toChatUsername = username;
        this.mChattype = mChattype;

    }

    @Override
    public int getInitType()
    {

        // Returns the last constructor argument, not the chattype argument.
        return mChattype;
    }

    @Override
    public void initControls()
    {

    }

    @Override
    public void stopControls(int type)
    {

    }

    @Override
    public void notifyView(String type, boolean notify)
    {
        if (mHashMap == null)
        {
            mHashMap = new HashMap<String, Object>();

        } else
        {
            mHashMap.clear();
        }
        // Subscribers get the map under the tag "NOTIFY_CHAT_VIEW", holding the boolean under
        // "NOTIFY_EDITTEXT_NULL" and the type string under "NOTIFY_CHAT_VIEW".
        mHashMap.put("NOTIFY_EDITTEXT_NULL", notify);
        mHashMap.put("NOTIFY_CHAT_VIEW", type);
        EventBus.getDefault().post(mHashMap, "NOTIFY_CHAT_VIEW");

    }

    private MPMsg setAtrribute(BaseContent lBase, MPMsg lMpsgCreate)
    {

        // Content is stored as JSON with its type code. BID is set only when a user is logged in.
        // The fresh local id is what XGMP.getMsgId later exposes.
        lMpsgCreate.setCont(FastJsonKt.toJson(lBase));
        if (AppDataCache.instance().getUser() != null)
            lMpsgCreate.setBID(AppDataCache.instance().getUser().getUID());
        lMpsgCreate.setContType(lBase.getType().getValue());
        lMpsgCreate.setLOCALID(ChatUtilBiz.getLocalId());
        lMpsgCreate.setMPAccountID(mMPAcoundID);
        lMpsgCreate.setStatus(0);
        return lMpsgCreate;
    }

    @Override
    public void sendText(String content, long mpAccountID, List<String> atMembers)
    {
        // getPMSStatus is checked against the id stored before this call, and only then is the new
        // account id stored.
        if (getPMSStatus())
        {
            mMPAcoundID = mpAccountID;
            // Empty text creates no message, and without a logged-in user nothing is added either.
            if (content.length() > 0)
            {
                TextContent txt = new TextContent();
                txt.setDesc(content);
                if (AppDataCache.instance().getUser() != null)
                {
                    MPMsg lMpsgCreate = new MPMsg();
                    lMpsgCreate = setAtrribute(txt, lMpsgCreate);
                    lMpsgCreate.setSender(2);
                    lMpsgCreate.setDate(new Date());
                    if (conversation.addMessage(lMpsgCreate))
                    {
                        notifyView("NOTIFY_CHAT_VIEW", true);
                    }

                }
            }
        }


    }

    @Override
    public void sendPicture(String filePath, long PMSID)
    {
        if (getPMSStatus())
        {
            ImageContent lPic = new ImageContent();
            lPic.setLocalPath(filePath);
            MPMsg lMps = new MPMsg();
            lMps = setAtrribute(lPic, lMps);

            lMps.setSender(2);
            lMps.setDate(new Date());
            // Needs mContext to be a UXchatActivity. The decoded bitmap is cached under the file
            // path as soon as the message is created.
            Bitmap lBitmap = CommonUtils.getBitmap((UXchatActivity) mContext, filePath);
            if (lBitmap != null && filePath != null)
            {
                ImageCache.getInstance().put(filePath, lBitmap);
            }

            if (conversation.addMessage(lMps))
            {
                notifyView("NOTIFY_CHAT_VIEW", true);
            }

        }
    }

    @Override
    public void sendVideo(String filePath, String thumbPath, int length, long PMSID)
    {

    }

    @Override
    public void sendPicByUri(Uri selectedImage, long PMSID)
    {
        if (getPMSStatus())
        {
            // A non-null cursor is read as a gallery result through its DATA column; a null cursor
            // means the URI path is used as a file path.
            Cursor cursor = mContext.getContentResolver().query(selectedImage, null, null, null, null);
            String st8 = mContext.getResources().getString(R.string.cant_find_pictures);
            if (cursor != null)
            { // system gallery
                String picturePath = null;
                if (cursor.moveToFirst())
                {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex >= 0)
                    {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
                // A missing path, or the literal text "null", shows the "cannot find pictures"
                // toast and sends nothing.
                if (picturePath == null || picturePath.equals("null"))
                {
                    android.widget.Toast toast = android.widget.Toast.makeText(mContext, st8, android.widget.Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                sendPicture(picturePath, PMSID);
            } else
            { // 如果是文件管理器的path
                File file = new File(selectedImage.getPath());
                if (!file.exists())
                {
                    android.widget.Toast toast = android.widget.Toast.makeText(mContext, st8, android.widget.Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                sendPicture(file.getAbsolutePath(), PMSID);
            }
        }

    }

    @Override
    public void sendLocationMsg(double latitude, double longitude, String imagePath, String locationAddress, long PMSID)
    {

    }

    @Override
    public void sendFile(Uri uri, long PMSID)
    {

    }

    @Override
    public void sendFile(FileContent fileContent, long PMSID)
    {

    }

    @Override
    public void sendVoice(String filePath, String fileName, String length, boolean isResend, long PMSID)
    {

        if (getPMSStatus())
        {
            MPMsg lMps = new MPMsg();
            VoiceContent lVoice = new VoiceContent();
            lVoice.FileName = fileName;
            lVoice.LocalPath = filePath;
            lMps = setAtrribute(lVoice, lMps);

            lMps.setSender(2);
            lMps.setDate(new Date());
            // Content JSON and the Voice type code are set again after setAtrribute, before the
            // message is added.
            String cont = FastJsonKt.toJson(lVoice);
            lMps.setCont(cont);
            lMps.setContType(ContentType.Voice.getValue());
            if (conversation.addMessage(lMps))
            {
                notifyView("NOTIFY_CHAT_VIEW", true);
            }
        }


    }

    @Override
    public void forwardMessage(String forward_msg_id, long id)
    {

    }

    @Override
    public void contentType()
    {

    }

    @Override
    public void onGroupViewCreation()
    {

    }

    @Override
    public List<IPM> onConversationInit(boolean init, int conType)
    {

        // init true returns null. Type 1 only calls initMessages and returns the current list. Any
        // other type also returns the list unchanged.
        if (!init)
        {
            switch (conType)
            {
                case 1:
                    conversation.initMessages();
                    break;
                case 2:
                    // Rebuilds the list from every stored message of the account, and returns an
                    // empty list when there are none.
                    List<MPMsg> lMPMsg = conversation.getConversationByACountID(mMPAcoundID);
                    if (lMPMsg.size() > 0)
                    {
                        mIPM = mIPM == null ? new ArrayList<IPM>() : mIPM;
                        mIPM.clear();
                        for (int j = 0; j < lMPMsg.size(); j++)
                        {
                            mIPM.add(new XGMP(mContext, lMPMsg.get(j),
                                    mMPAcoundID));
                        }
                    } else
                    {
                        mIPM = mIPM == null ? new ArrayList<IPM>() : mIPM;
                        mIPM.clear();
                    }
                    return mIPM;

                case 3:

                    // The MPMsg returned here gives the LOCALID from which loadMoreMsgFromDB
                    // reads. If it is null, or nothing more loads, the previous list is returned
                    // without change.
                    MPMsg lMsg = conversation.getAllMessages();
                    if (lMsg == null) return mIPM;
                    List<MPMsg> lMsgs = conversation.loadMoreMsgFromDB(mMPAcoundID, lMsg.getLOCALID());
                    if (lMsgs != null && lMsgs.size() > 0)
                    {
                        mIPM = mIPM == null ? new ArrayList<IPM>() : mIPM;
                        mIPM.clear();
                        XGMP lCount = null;
                        for (int j = 0; j < lMsgs.size(); j++)
                        {
                            // Each loaded message is wrapped and added once.
                            lCount = new XGMP(mContext, lMsgs.get(j),
                                    mMPAcoundID);
                            mIPM.add(lCount);
                        }
                    }
                    return mIPM;
            }
            return mIPM;
        }
        return null;
    }

    @Override
    public boolean isConnected()
    {

        return false;
    }

    @Override
    public void setmListener(ChatTransmission.IOnEventMsgListener mListener)
    {

    }

    @Override
    public void transtale(String lBaseContentJson, long pmsid, String toChatID)
    {
        // An empty string is ignored. Text is resent from its description, images from their local
        // path, and the four listed link or card types are stored as they are. Other types create
        // no message.
        if (lBaseContentJson.length() > 0)
        {
            BaseContent lBaseCont = BaseContent.toRealContent(lBaseContentJson);
            if (lBaseCont.getType() == ContentType.Text)
            {

                sendText(lBaseCont.getDesc(), pmsid, null);
            } else if (lBaseCont.getType() == ContentType.Image)
            {
                sendPicture(((ImageContent) lBaseCont).getLocalPath(), pmsid);
            } else if (lBaseCont.getType() == ContentType.Webpage
                    || lBaseCont.getType() == ContentType.Info
                    || lBaseCont.getType() == ContentType.InfoCmt
                    || lBaseCont.getType() == ContentType.VCard
                    )
            {
                MPMsg lMps = new MPMsg();
                lMps = setAtrribute(lBaseCont, lMps);
                lMps.setSender(2);
                lMps.setDate(new Date());
                if (conversation.addMessage(lMps))
                {
                    notifyView("NOTIFY_CHAT_VIEW", true);
                }

            }
        }


    }

    @Override
    public void resendMessage(int position, ChatTransmission.IOnEventMsgListener lListener)
    {
        // Reports success for the position at once; no message is sent again here.
        lListener.onSuccess(position);
    }

    @Override
    public void removeMessage(String msgId, ChatTransmission.IOnEventMsgListener lListener)
    {
        // Expects the LOCALID string from XGMP.getMsgId; a non-numeric id throws
        // NumberFormatException before anything is deleted.
        Long lLocalID = Long.valueOf(msgId);
        if (lLocalID != null)
        {
            conversation.deleteMsyByLocalID(lLocalID);
            lListener.onSuccess(0);
        }

    }

    @Override
    public void onEvent(ChatUtilBiz.MPNotifierEvent event)
    {
        // Only EventNewMessage with a non-empty list changes the conversation; other events are
        // ignored.
        switch (event.getEvent())
        {
            case EventNewMessage:

                List<MPMsg> lMPMessage = event.getMsgs();
                if (lMPMessage != null && lMPMessage.size() > 0)
                {
                    conversation.setMPMsg(lMPMessage);
                }


        }

    }

    @Override
    public void converContain(Object object)
    {

    }

    // 订阅号不允许回复时提示并返回false
    private boolean getPMSStatus()
    {
        String toMsg = null;
        if (mMPAccount == null)
        {
            mMPAccount = MPBiz.getMpAccount(mMPAcoundID);
        }
        // An account that cannot be found lets the send go ahead. Only an account whose reply flag
        // is off shows the toast and blocks the send.
        if (mMPAccount != null)
        {
            if (!mMPAccount.getAllowReply())
            {
                toMsg = "此订阅号不允许不允许回复";
            }
            if (toMsg != null)
            {
                Toast.makeText(mContext, toMsg, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


}
