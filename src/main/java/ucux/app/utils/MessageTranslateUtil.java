/*
 * Converts chat messages between the EaseMob SDK's EMMessage and the app's own message (MP),
 * content (BaseContent subclasses), Forward and session objects. The app payload travels in the
 * string attribute "ucux": URL-decoded JSON of a Forward whose PMSID, Name, Head and Cont (the
 * content JSON) the readers pull out, while HxMessageToBc and fastJsonToBc also fall back to the
 * SDK message body when that payload has no content. BcToEmoease goes the other way, building an
 * outgoing EMMessage from an MP's content. Several methods write static fields as scratch space,
 * so concurrent calls share that state.
 */
package ucux.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.TextFormater;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.Date;

import ucux.app.UXApp;
import ucux.app.hxchat.EMPM;
import ucux.app.hxchat.MediaUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.MultiWebPageContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebHtmlContent;
import ucux.entity.content.WebPageContent;
import ucux.entity.session.mp.MP;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionResult;
import ucux.enums.ContentType;
import ucux.impl.chat.IPM;

/**
 * All members are static, and the static fields below are overwritten on each call that uses them,
 * so a returned value stays valid but the field itself may change on the next call.
 */
public class MessageTranslateUtil {
    /**
     * Written only by TranformForward(IPM), which clears it before each parse.
     */
    private static Forward lForward;
    /**
     * Cleared at the start of both TranformBasecont overloads and set only when a non-blank
     * content string converts.
     */
    private static BaseContent mBase;
    /**
     * Created once, on the first BcToEmoease call, and then reused; each call that uses it sets
     * Cont and PMSID before serializing, and its other fields keep whatever they held before.
     */
    private static Forward mForward = null;
    /**
     * Set to -1 by getPmsid and getPMSession, and given a parsed PMSID only by getPmsid.
     */
    private static long mPMISD;

    /**
     * Builds an MP from a received EMMessage: the PMSID and content come from the "ucux" payload,
     * and the chat type and, for text and image messages, the content come from the SDK message.
     */
    public static MP HxMessageToBc(EMMessage message) {
        MP mMPMessage = new MP();
        try {
            // A missing attribute or bad JSON is only logged, and the MP keeps its defaults. fastJson
            // fills the MP in place; its null result for an empty string is not kept.
            String json = Util_encoderKt.urlDecode(message.getStringAttribute("ucux"));
            fastJson(mMPMessage, json);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Maps Chat to 0, GroupChat to 1 and ChatRoom to 2, the reverse of the mapping in
        // BcToEmoease; other chat types leave the MP's default.
        switch (message.getChatType()) {
            case Chat:
                mMPMessage.setChatType(0);
                break;
            case ChatRoom:
                mMPMessage.setChatType(2);
                break;
            case GroupChat:
                mMPMessage.setChatType(1);
                break;
        }
        switch (message.getType()) {
            case TXT:
                // The SDK text body is used only when the payload carried no content, so a
                // forwarded rich content wins over the visible text.
                if (mMPMessage.getContent() == null) {
                    BaseContent lbase = new BaseContent();
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    lbase.setType(ContentType.Text);
                    lbase.setDesc(txtBody.getMessage());
                    String content = FastJsonKt.toJson(lbase);
                    if (content != null) {
                        mMPMessage.setContent(content);
                    }
                }
                break;
            // Image messages always replace any payload content with an ImageContent built from
            // the body's local and remote URLs.
            case IMAGE:
                ImageContent lImageContent = new ImageContent();
                lImageContent.setType(ContentType.Image);
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                lImageContent.setLocalPath(imgBody.getLocalUrl());
                lImageContent.setLUrl(imgBody.getRemoteUrl());
                String content = FastJsonKt.toJson(lImageContent);
                mMPMessage.setContent(content);
                break;
        }
        return mMPMessage;
    }

    /**
     * Resolves the content to display for a stored message, switching on its numeric type; for the
     * image, video and file cases it falls back to the SDK body when no content was stored, which
     * then needs the message to be an EMPM. position matters only for type 8.
     */
    public static BaseContent fastJsonToBc(IPM message, int position) {
        BaseContent lBaseCont;
        switch (message.getType()) {
            case 1: // text
                lBaseCont = message.getBaseContent();
                if (lBaseCont == null) {
                    TextContent lTxtCont = new TextContent();
                    lTxtCont.setDesc(message.getDisplayText());
                    lBaseCont = lTxtCont;
                }
                break;
            case 2: { // image
                ImageContent content = new ImageContent();
                lBaseCont = content;
                // For HXCHAT messages the image fields are read from the EMPM's SDK body, and
                // exceptions while reading them are logged while the partly filled content is
                // still returned.
                if (message.getInitType() == IPM.CHAT.HXCHAT) {
                    if (message.getBaseContent() != null && content.getLocalPath() == null && content.getLUrl() != null) {
                        lBaseCont = (ImageContent) message.getBaseContent();
                        break;
                    }
                    MessageBody body = ((EMPM) message).getbody();
                    ImageMessageBody Imgbody = (ImageMessageBody) body;
                    try {
                        String url = Imgbody.getLocalUrl();
                        String urlBig = Imgbody.getRemoteUrl();
                        // A remote-only image (null local URL) keeps no local or schema path.
                        File f = url == null ? null : new File(url);
                        // The local path is kept only when the file is on disk, but the schema
                        // path below is set from any non-null local URL, existing or not.
                        if (f != null && f.exists()) {
                            content.setLocalPath(url);
                        }
                        if (urlBig != null) {
                            content.setLUrl(urlBig);
                        }
                        if (Imgbody.getThumbnailUrl() != null) {
                            content.setThumbImg(Imgbody.getThumbnailUrl());
                        }
                        if (f != null) {
                            content.setSchemaPath(Uri.fromFile(f).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                } else if (message.getBaseContent() != null) {
                    lBaseCont = (ImageContent) message.getBaseContent();
                }
                break;
            }
            case 5: // video
                if (message.getBaseContent() == null) {
                    // Only reached when no content is stored, and then the cast needs an EMPM
                    // carrying a VideoMessageBody.
                    VideoMessageBody videoBody = (VideoMessageBody) ((EMPM) message).getbody();
                    final String fileName = videoBody.getFileName();
                    final int durationInSeconds = videoBody.getLength();
                    String localThumb = videoBody.getLocalThumb();
                    final String remoteUrl = videoBody.getRemoteUrl();
                    String localUrl = videoBody.getLocalUrl();
                    String secret = videoBody.getSecret();
                    String thumbnailUrl = videoBody.getThumbnailUrl();
                    long videoFileLength = videoBody.getVideoFileLength();

                    VideoContent video_content = new VideoContent();
                    video_content.setTitle(fileName);
                    video_content.setDuration(durationInSeconds);
                    video_content.setLocalThumbUrl(localThumb);
                    video_content.setDataUrl(remoteUrl);
                    // If the local video file is missing, the local data URL becomes the path
                    // MediaUtil derives from the remote URL, so callers get a target path even
                    // before the download.
                    if (localUrl != null && new File(localUrl).exists()) {
                        video_content.setLocalDataUrl(localUrl);
                    } else {
                        video_content.setLocalDataUrl(MediaUtil.createVideoLocalPath(UXApp.instance(), remoteUrl));
                    }
                    video_content.setThumbImg(thumbnailUrl);

                    video_content.setLength(videoFileLength);
                    lBaseCont = video_content;
                    break;
                } else {
                    lBaseCont = message.getBaseContent();
                }
                break;
            case 9: // file

                if (message.getBaseContent() == null) {
                    // The FileContent takes the raw byte size, both URLs and the body's secret;
                    // the formatted size string is computed but not stored.
                    NormalFileMessageBody fileBody = (NormalFileMessageBody) ((EMPM) message).getbody();
                    final String fileName = fileBody.getFileName();
                    final String size = TextFormater.getDataSize(fileBody.getFileSize());
                    final String localUrl = fileBody.getLocalUrl();
                    final String remoteUrl = fileBody.getRemoteUrl();
                    String secret = fileBody.getSecret();
                    FileContent file_content = new FileContent();
                    file_content.setTitle(fileName);
                    file_content.FileSize = fileBody.getFileSize();
                    file_content.LocalFileUrl = localUrl;
                    file_content.FileUrl = remoteUrl;
                    file_content.secret = secret;
                    lBaseCont = file_content;
                    break;
                } else {
                    lBaseCont = message.getBaseContent();
                }
                break;
            case 7: // web page
                lBaseCont = null;
                if (message.getBaseContent() != null)
                    lBaseCont = (WebPageContent) message.getBaseContent();
                break;
            case 12: // single web page
                lBaseCont = null;
                if (message.getBaseContent() != null)
                    lBaseCont = ((SingleWebPageContent) message.getBaseContent()).toWebPageContent();
                break;

            case 8: // multi web page, a negative position selects the whole list
                lBaseCont =
                        null;
                if (message.getBaseContent() != null) {
                    // For a zero or positive position, List.get picks one entry and throws
                    // IndexOutOfBoundsException when position is not below the list size.
                    if (position < 0)
                        lBaseCont = ((MultiWebPageContent) message.getBaseContent()).ToWebPageContent();
                    else
                        lBaseCont = ((MultiWebPageContent) message.getBaseContent()).MsgList.get(position);
                }
                break;
            // Any other type number returns the stored content as is, which may be null.
            default:
                lBaseCont = message.getBaseContent();
                break;

        }
        return lBaseCont;
    }

    /**
     * Copies PMSID and, if present, Cont from the Forward JSON into mMpMessage in place, and
     * returns that same object, or null for a null MP or a null or empty string. A Cont of null
     * leaves the MP's earlier content untouched.
     */
    public static MP fastJson(MP mMpMessage, String json) {
        if (mMpMessage == null || json == null || TextUtils.isEmpty(json)) {
            return null;
        }
        // This local variable hides the static field of the same name, so this method leaves that
        // field alone.
        Forward lForward = FastJsonKt.toObject(json, Forward.class);
        mMpMessage.setPMSID(lForward.getPMSID());
        if (lForward.getCont() != null) {
            mMpMessage.setContent(lForward.getCont());
        }
        return mMpMessage;
    }

    /**
     * Returns 0 for a null message, -1 when the attribute is missing, the JSON does not parse to a
     * Forward or any step throws, and otherwise the Forward's PMSID.
     */
    public static long getPmsid(EMMessage message) {
        mPMISD = -1l;
        if (message == null) {
            return 0l;
        }
        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (json != null) {
                // The JSON is parsed twice, once to test for null and once to read the value.
                if (FastJsonKt.toObject(json, Forward.class) != null)
                    mPMISD = FastJsonKt.toObject(json, Forward.class).getPMSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPMISD;
    }

    /**
     * Returns the Forward's Name from the payload, or null for a null message, a missing attribute
     * or an unparsable payload.
     */
    public static String getUName(EMMessage message) {
        String lName = null;
        if (message == null) {
            return null;

        }
        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (json != null) {
                if (FastJsonKt.toObject(json, Forward.class) != null)
                    lName = FastJsonKt.toObject(json, Forward.class).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lName;
    }

    /**
     * Returns the Forward's Head, the sender picture, under the same null rules as getUName.
     */
    public static String getUPic(EMMessage message) {
        String lHead = null;
        if (message == null) {
            return null;
        }
        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (json != null) {
                if (FastJsonKt.toObject(json, Forward.class) != null)
                    lHead = FastJsonKt.toObject(json, Forward.class).getHead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lHead;
    }

    /**
     * Updates the given session in place from the message and returns it, or returns null for a
     * null message; mPMSession must be non-null, since a thrown exception is only logged and the
     * same object is returned.
     */
    public static PMSessionResult getPMSession(PMSessionResult mPMSession, EMMessage message) {
        mPMISD = -1l;
        if (message == null) {
            return null;
        }

        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (json != null) {
                if (FastJsonKt.toObject(json, Forward.class) != null) {
                    // This local Forward hides the static long of the same name, so the static
                    // field stays at -1 after this method.
                    Forward mPMISD = FastJsonKt.toObject(json, Forward.class);
                    mPMSession.setDate(new Date(message.getMsgTime()));
                    // The date is set for every session type, but PMSID, picture and name are
                    // copied only when the session type is 0.
                    if (mPMSession.getType() == 0) {
                        mPMSession.setPMSID(mPMISD.getPMSID());
                        mPMSession.setPic(mPMISD.getHead());
                        mPMSession.setName(mPMISD.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPMSession;
    }

    /**
     * Returns the typed content decoded from the payload's Cont, or null when the attribute is
     * missing, blank or unparsable or Cont is blank; SDK exceptions are logged, not thrown.
     */
    public static BaseContent TranformBasecont(EMMessage message) {
        mBase = null;
        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (message == null || json == null || TextUtils.isEmpty(json.trim())) {
                return null;
            }
            Forward lForward = FastJsonKt.toObject(json, Forward.class);
            // BaseContent.toRealContent turns the content JSON into the object whose type
            // BcToEmoease later switches on and casts.
            if (lForward != null && lForward.getCont() != null && !TextUtils.isEmpty(lForward.getCont().trim())) {
                mBase = BaseContent.toRealContent(lForward.getCont());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBase;
    }

    /**
     * Only HXCHAT messages carry a "ucux" payload to read here; any other init type returns null
     * without touching the static field.
     */
    public static Forward TranformForward(IPM message) {
        switch (message.getInitType()) {
            case HXCHAT:
                lForward = null;
                try {
                    String json = message.getStringAttribute("ucux");
                    json = Util_encoderKt.urlDecode(json);
                    if (message == null || json == null || TextUtils.isEmpty(json.trim())) {
                        return null;
                    }
                    lForward = FastJsonKt.toObject(json, Forward.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lForward;
        }
        return null;
    }

    /**
     * Same parse as the IPM overload but on an EMMessage and without the static field; it returns
     * null for a blank payload or any exception.
     */
    public static Forward TranformForward(EMMessage message) {
        try {
            String json = message.getStringAttribute("ucux");
            json = Util_encoderKt.urlDecode(json);
            if (message == null || json == null || TextUtils.isEmpty(json.trim())) {
                return null;
            }
            return FastJsonKt.toObject(json, Forward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the one-argument overload, a missing attribute's EaseMobException goes to the caller
     * here.
     */
    public static BaseContent TranformBasecont(EMMessage message, MP mp) throws EaseMobException {
        mBase = null;
        String json = message.getStringAttribute("ucux");
        json = Util_encoderKt.urlDecode(json);
        // mp is updated in place. For example, if mp already holds a text content and the payload
        // has a PMSID but no Cont, mp keeps its text, gets the new PMSID, and that text is what
        // gets converted and returned.
        MP mp1 = fastJson(mp, json);
        if (mp1 != null && mp1.getContent() != null && !TextUtils.isEmpty(mp1.getContent().trim())) {
            mBase = BaseContent.toRealContent(mp1.getContent());
        }
        return mBase;
    }

    /**
     * Builds an outgoing EMMessage from an MP; returns null for a null MP, missing content or a
     * content type with no case below.
     */
    public static EMMessage BcToEmoease(MP lMpContet) {

        if (lMpContet == null) {
            return null;
        }
        EMMessage mEmMesage = null;
        BaseContent lbase = null;
        if (lMpContet != null && lMpContet.getContent() != null) {
            lbase = BaseContent.toRealContent(lMpContet.getContent());
        }
        // The shared Forward is created lazily here, and its Cont and PMSID are set again by each
        // payload case below.
        if (mForward == null) {
            mForward = new Forward();
        }
        if (lbase != null) {
            switch (lbase.getType()) {
                // Text and image messages carry their data in the SDK body and are saved to the
                // local store through saveMessage; the payload cases below are not saved here.
                case Text:
                    TextContent lTContent = (TextContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    TextMessageBody txtBody = new TextMessageBody(lTContent.getDesc());
                    mEmMesage.addBody(txtBody);

                    mEmMesage.setMsgId("");
                    EMChatManager.getInstance().saveMessage(mEmMesage, false);
                    break;
                case Image:
                    ImageContent lImageContent = (ImageContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                    // The image body is built from a File over the content's LUrl, not over its
                    // local path.
                    ImageMessageBody imageBody = new ImageMessageBody(new File(lImageContent.getLUrl()));
                    mEmMesage.addBody(imageBody);
                    EMChatManager.getInstance().saveMessage(mEmMesage, false);
                    break;
                // This and the next five cases share one pattern: a TXT message with a fixed body
                // text, a single-space receipt and message ID, and the content JSON wrapped in the
                // shared Forward with the MP's PMSID as the "ucux" attribute.
                case Info:
                    InfoContent lInfoContent = (InfoContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody infoBody = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lInfoContent));
                    mForward.setPMSID(lMpContet.getPMSID());
                    // Written as plain JSON; the readers above pass the attribute through
                    // urlDecode before parsing.
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(infoBody);
                    mEmMesage.setMsgId(" ");
                    break;
                case InfoCmt:
                    InfoCmtContent lInfoCmtContent = (InfoCmtContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody infoCmtBody = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lInfoCmtContent));
                    mForward.setPMSID(lMpContet.getPMSID());
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(infoCmtBody);
                    mEmMesage.setMsgId(" ");
                    break;
                case VCard:
                    VCardContent lVCardContent = (VCardContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody VCardContent1 = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lVCardContent));
                    mForward.setPMSID(lMpContet.getPMSID());
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(VCardContent1);
                    mEmMesage.setMsgId(" ");
                    break;
                case WebHtml:
                    WebHtmlContent lWebHtmlContent = (WebHtmlContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody webHtmlContent = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lWebHtmlContent));
                    mForward.setPMSID(lMpContet.getPMSID());
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(webHtmlContent);
                    mEmMesage.setMsgId(" ");
                    break;
                case SingleWebPage:
                    SingleWebPageContent lSingleWeb = (SingleWebPageContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody singleWebBody = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lSingleWeb));
                    mForward.setPMSID(lMpContet.getPMSID());
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(singleWebBody);
                    mEmMesage.setMsgId(" ");
                    break;
                case MultiWebpage:
                    MultiWebPageContent lMulWeb = (MultiWebPageContent) lbase;
                    mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    mEmMesage.setReceipt(" ");
                    TextMessageBody multiWebpageBody = new TextMessageBody("聚冠因尚");
                    mForward.setCont(FastJsonKt.toJson(lMulWeb));
                    mForward.setPMSID(lMpContet.getPMSID());
                    mEmMesage.setAttribute("ucux", FastJsonKt.toJson(mForward));
                    mEmMesage.addBody(multiWebpageBody);
                    mEmMesage.setMsgId(" ");
                    break;
            }
        }
        // The chat type is set once the content has made the message; content of another type
        // makes none.
        if (mEmMesage != null) {
            switch (lMpContet.getChatType()) {
                case 0:
                    mEmMesage.setChatType(EMMessage.ChatType.Chat);
                    break;
                case 1:
                    mEmMesage.setChatType(EMMessage.ChatType.GroupChat);
                    break;
                case 2:
                    mEmMesage.setChatType(EMMessage.ChatType.ChatRoom);
                    break;
            }
        }
        return mEmMesage;
    }
}
