/*
 * Static helpers for the chat screens: network and storage checks, a one-line text preview of a
 * chat message, and showing chat images as thumbnails or in a full-screen image viewer.
 * getMessageDigest picks the preview text by message type. For group chats it then wraps that text
 * with the sender name, using the @-format when any unread message in the conversation targets the
 * current user or everyone. Thumbnails go through the shared ImageCache keyed by path and fall
 * back to the message's own load task. measure depends on the width stored by SetScreenWith, which
 * stays 0 until that is called. Both ImageOnclick variants gather image messages from a list and
 * open the viewer on the clicked one.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.session.mp.MP;
import ucux.entity.session.pm.Forward;
import ucux.enums.ContentType;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

public class CommonUtils {
    /**
     * check the net work
     */

    public static boolean isNetWorkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise returns
        // whether the active network reports itself available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * check is Sdcard exist
     */
    public static boolean isExitsSdcard() {
        // True only for the exact mounted state; a read-only mount or a removed card gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * get digest about the message
     *
     * @param message message
     * @param context 上下文
     * @throws EaseMobException
     */
    public static String getMessageDigest(EMMessage message, Context context) throws EaseMobException {
        String digest = "";
        // The message is wrapped in EMPM so the forward translation can read its content. A
        // forwarded PM notification takes priority over the type-based text and returns early,
        // without the group-name wrapping below.
        EMPM empm = new EMPM(context, message);
        Forward myForward = MessageTranslateUtil.TranformForward(empm);

        if (myForward != null && !TextUtils.isEmpty(myForward.getCont())) {
            BaseContent baseContent = BaseContent.toRealContent(myForward.getCont());
            if (baseContent != null && baseContent.getType() == ContentType.PMNOTIFY) {
                digest = new UxChatPresenter().getRevokeDesc(message, context);
                return digest;
            }
        }

        switch (message.getType()) {
            case LOCATION:
                // A received location returns at once and so never gets the group prefix; a sent
                // location falls through to the group wrapping.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStrng(context, R.string.location_recive);
                    return digest;
                } else {
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                digest = getStrng(context, R.string.picture);
                break;
            case VOICE:
                digest = getStrng(context, R.string.voice);
                break;
            case VIDEO:
                digest = getStrng(context, R.string.video);
                break;
            case TXT:
                // Call markers are checked before the shared-content attribute, and the call label
                // is put in front of the body text.
                if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                } else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getStrng(context, R.string.video_call) + txtBody.getMessage();
                } else {
                    //文字和单条文章(分享超文本链接也是普通文本)
                    if (message.getStringAttribute(Constant.UCUX_MESSAGE) != null) {
                        BaseContent lBase = MessageTranslateUtil.TranformBasecont(message, new MP());
                        if (lBase != null) {
                            if (lBase.getType() == ContentType.Webpage
                                    || lBase.getType() == ContentType.SingleWebPage
                                    || lBase.getType() == ContentType.MultiWebpage) {
                                digest = lBase.getTitle();
                            } else if (lBase.getType() == ContentType.File) {
                                digest = "文件";
                            } else {
                                digest = lBase.getDesc();
                            }
                        } else {
                            TextMessageBody txtBody = (TextMessageBody) message.getBody();
                            digest = txtBody.getMessage();
                        }
                    } else {
                        TextMessageBody txtBody = (TextMessageBody) message.getBody();
                        digest = txtBody.getMessage();
                    }

                }
                break;
            case FILE:
                digest = getStrng(context, R.string.file);
                break;
            // Unhandled types return an empty string and skip the group wrapping.
            default:
                System.err.println("error, unknow type");
                return "";
        }

        // Only group chats get the sender name; a failure anywhere in this block is printed and
        // leaves the plain digest.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            try {
                long myUid = AppDataCache.instance().getUID();
                boolean isAtMe = false;
                EMConversation conversation = EMChatManager.getInstance().getConversation(message.getTo());
                // Messages are scanned only when the conversation has unread ones. An @ list
                // holding 0 counts as addressed to everyone. When myUid is 0 only that 0 entry can
                // match. Example: an unread message whose em_at_list is "[0]" sets isAtMe and
                // stops the scan.
                if (conversation.getUnreadMsgCount() != 0) {
                    List<EMMessage> allMessages = conversation.getAllMessages();
                    for (EMMessage msg : allMessages) {
                        String emAtList = msg.getStringAttribute(Constant.EM_AT_LIST, null);
                        if (!TextUtils.isEmpty(emAtList)) {
                            List<Long> atUids = FastJsonKt.toObjectList(emAtList, Long.class);
                            boolean unRead = msg.isUnread();
                            if (unRead && (atUids.contains(0L) || (myUid != 0 && atUids.contains(myUid)))) {
                                isAtMe = true;
                                break;
                            }
                        }
                    }
                }

                // Both the sender name and the digest are HTML-encoded before formatting, so the
                // format strings may carry markup without the message text breaking it.
                Forward mForward = MessageTranslateUtil.TranformForward(message);

                if (isAtMe) {
                    String atFormat = UXApp.instance().getResources().getString(R.string.format_em_at);
                    digest = String.format(atFormat, TextUtils.htmlEncode(mForward.getName()), TextUtils.htmlEncode(digest));
                } else {
                    String notAtFormat = UXApp.instance().getResources().getString(R.string.format_em_not_at);
                    digest = String.format(notAtFormat, TextUtils.htmlEncode(mForward.getName()), TextUtils.htmlEncode(digest));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return digest;
    }


    /**
     * Resolves the text through the given context's resources, so the current locale applies.
     */
    static String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 获取当前top activity的名字
     */
    public static String getTopActivity(Context ctx) {
        // getRunningTasks(1) asks for at most one task, the one in front, and its top activity
        // class name is returned.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        } else
            return "";
    }

    /**
     * 设置缩略图
     *
     * @param thumbernailPath  这是本地缩略图
     * @param iv
     * @param remoteDir 远程图片
     * @param message
     */
    public static boolean showImageView(Activity activity, final String thumbernailPath, final ImageView iv,
                                        final String localFullSizePath,
                                        String remoteDir,
                                        final IPM message) {
        String remote = remoteDir;
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = null;
        // Only XGCHAT messages whose direct() is false decode local thumbnails here. A path
        // containing "http" goes to the image loader. A local path is decoded at one eighth of
        // screen size and cached. Every other message only looks in the cache.
        if (thumbernailPath != null && message.getInitType() == IPM.CHAT.XGCHAT && !message.direct()) {
            if (thumbernailPath.contains("http")) {
                ImageLoader.loadProfile(thumbernailPath, iv);
            } else {
                // Cancels any pending loader request on this view so it cannot later replace the
                // local bitmap.
                ImageLoader.cancel(iv);
                if (ImageCache.getInstance().get(thumbernailPath) == null) {
                    bitmap = getBitmap(activity, thumbernailPath);
                    ImageCache.getInstance().put(thumbernailPath, bitmap);
                } else {
                    bitmap = ImageCache.getInstance().get(thumbernailPath);
                }
            }
        } else {
            bitmap = ImageCache.getInstance().get(thumbernailPath);
        }
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
        } else {
            // On a cache miss the message's own task loads the image; the method returns true in
            // every case.
            message.LoadImageTask(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, activity);
        }
        return true;
    }

    public static Bitmap getBitmap(Activity act, String localFilePath) {
        DisplayMetrics metrics1 = new DisplayMetrics();

        act.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
        // Decode bounds are one eighth of the display. Example: 1080x1920 gives a 135x240 target.
        int screenwith = metrics1.widthPixels / 8;
        int Screenheight = metrics1.heightPixels / 8;
        Bitmap bitmap = com.easemob.util.ImageUtils.decodeScaleImage(localFilePath, screenwith,
                Screenheight);
        return bitmap;

    }

    /**
     * Opens the viewer on a single network image, using the URL as both the thumbnail and the full
     * image. The last ScanItem argument is 0 for network images and 1 for local ones, as the other
     * builders here use it.
     */
    public static void showBitMap(String url, Activity activity) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(0);
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<String>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);
        List<ScanItem> items = new ArrayList<>(1);
        ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, url, url, 0);
        items.add(scanItem);
        scanEntity.setItems(items);
        PBIntentUtl.runImageScan(activity, scanEntity);
    }

    /**
     * No remote URL is given, so the viewer relies on the local path alone.
     */
    public static void showLocalBitMap(String localUrl, Activity activity) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(0);
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<String>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);
        List<ScanItem> items = new ArrayList<>(1);
        //使用localUrl做为缓存图，而不是网络图
        ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, localUrl, null, 1);
        items.add(scanItem);
        scanEntity.setItems(items);
        PBIntentUtl.runImageScan(activity, scanEntity);
    }

    /**
     * An image wider than 75% of the stored screen width shrinks to 0.7x, and one narrower than
     * 30% grows to 1.5x. Example: screen 1000 and image 800 gives 560, which is above 300, so it
     * is not enlarged. A null bitmap is returned unchanged.
     */
    public static Bitmap measure(Bitmap bgimage) {
        if (bgimage != null) {
            float j = bgimage.getWidth();
            getScreenWith();
            if ((getScreenWith() * 0.75) * 1 < bgimage.getWidth()) {
                bgimage = zoomImage(bgimage, 0.7f);

            }
            if ((getScreenWith() * 0.3) * 1 > bgimage.getWidth()) {
                bgimage = zoomImage(bgimage, (float) 1.5);

            }

        }
        return bgimage;
    }

    /**
     * Builds a new bitmap of the whole source scaled by N on both axes with filtering. Example:
     * 400x300 at 0.7 gives 280x210.
     */
    public static Bitmap zoomImage(Bitmap bgimage, float N) {

        float width = bgimage.getWidth();
        float height = bgimage.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(N, N);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Shared by every caller of measure, and 0 until SetScreenWith has run.
     */
    private static float mWith = 0;

    public static float getScreenWith() {
        return mWith;
    }

    public static void SetScreenWith(Activity activity) {
        WindowManager wm1 = activity.getWindowManager();
        mWith = wm1.getDefaultDisplay().getWidth();

    }

    /**
     * 用来放大缩小图片的
     *
     * @param mIPM 消息集合，从中取出图片消息
     */
    public static void ImageOnclick(List<IPM> mIPM, IPM message, Activity activity) {
        // For each image message found, a read ack for the clicked message is tried when its
        // direct() is true; errors are printed and ignored.
        List<IPM> mIPM_image = new ArrayList<IPM>();
        for (int i = 0; i < mIPM.size(); i++) {
            // 2 = image message
            if (mIPM.get(i).getType() == 2) {
                mIPM_image.add(mIPM.get(i));
                try {
                    if (message.direct())
                        EMChatManager.getInstance()
                                .ackMessageRead(message.getFrom(), message.getMsgId());// 发送已读回执
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ScanEntity scanEntity = new ScanEntity();
        List<String> actions = new ArrayList<String>();
        List<ScanItem> items = new ArrayList<>();
        actions.add("保存图片到本地");
        for (int j = 0; j < mIPM_image.size(); j++) {
            // Every image message must be an EMPM. Its body is the native image body when present;
            // otherwise one is built from the ImageContent's large URL and thumbnail, and if
            // neither exists an empty body is used.
            EMPM item = (EMPM) mIPM_image.get(j);
            ImageMessageBody Imgbody;
            MessageBody body = item.getbody();
            if (body instanceof ImageMessageBody) {
                Imgbody = (ImageMessageBody) body;
            } else if (item.getBaseContent() != null) {
                Imgbody = new ImageMessageBody();
                ImageContent lImage = (ImageContent) item.getBaseContent();
                Imgbody.setRemoteUrl(lImage.getLUrl());
                Imgbody.setThumbnailUrl(lImage.getThumbImg());
            } else {
                Imgbody = new ImageMessageBody();
            }

            // A missing remote URL, or the literal text "null", falls back to the local file. An
            // entry with neither a remote nor a local URL adds no viewer item.
            if (TextUtils.isEmpty(Imgbody.getRemoteUrl())
                    || Imgbody.getRemoteUrl().equals("null")) {
                if (!TextUtils.isEmpty(Imgbody.getLocalUrl())) {
                    ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, Imgbody.getLocalUrl(), Imgbody.getLocalUrl(), 1);
                    items.add(scanItem);
                }
            } else {
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, Imgbody.getThumbnailUrl(), Imgbody.getRemoteUrl(), 0);//网络图
                items.add(scanItem);
            }
            // The start position is the clicked message's index among the image messages, matched
            // by message id, and stays at its default if none matches.
            if (mIPM_image.get(j).getMsgId().equals(message.getMsgId())) {
                scanEntity.setFirstPosition(j);
            }
        }
        scanEntity.setCanDel(false);
        scanEntity.setActions(actions);
        scanEntity.setItems(items);
        PBIntentUtl.runImageScan(activity, scanEntity);

    }

    /**
     * 用来放大缩小图片的
     *
     * @param mIPM 消息集合，从中取出图片消息
     */
    public static void ImageOnclick_xg(List<IPM> mIPM, IPM message, Activity activity) {
        // In this variant every image message must be an XGMP holding ImageContent, and no read
        // ack is sent.
        List<IPM> mIPM_image = new ArrayList<IPM>();
        for (int i = 0; i < mIPM.size(); i++) {
            // 2 = image message
            if (mIPM.get(i).getType() == 2) {
                mIPM_image.add(mIPM.get(i));
            }
        }
        ScanEntity scanEntity = new ScanEntity();
        List<String> actions = new ArrayList<String>();
        List<ScanItem> items = new ArrayList<>();
        actions.add("保存图片到本地");
        for (int j = 0; j < mIPM_image.size(); j++) {
            BaseContent body = ((XGMP) mIPM_image.get(j)).getBaseContent();
            ImageContent Imgbody = (ImageContent) body;
            // Sources are tried in order: local path, then large URL, then thumbnail; with none of
            // them the entry adds no viewer item.
            if (!TextUtils.isEmpty(Imgbody.getLocalPath())) {
                String url_ = Imgbody.getLocalPath();
                url_ = Uri.fromFile(new File(url_)).toString();
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, url_, null, 1);
                items.add(scanItem);
            } else if (!TextUtils.isEmpty(Imgbody.getLUrl())) {
                String url_ = Imgbody.getLUrl();
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, url_, null, 0);//网络图
                items.add(scanItem);
            } else if (!TextUtils.isEmpty(Imgbody.getThumbImg())) {
                String url_ = Imgbody.getThumbImg();
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, url_, null, 0);//网络图
                items.add(scanItem);
            }
            if (mIPM_image.get(j).getMsgId().equals(message.getMsgId())) {
                scanEntity.setFirstPosition(j);
            }
        }
        scanEntity.setCanDel(false);
        scanEntity.setActions(actions);
        scanEntity.setItems(items);
        PBIntentUtl.runImageScan(activity, scanEntity);

    }


}
