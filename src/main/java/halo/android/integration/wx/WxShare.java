/*
 * Builds WeChat share requests for text, images and web pages, sends them, and dispatches share
 * responses to registered listeners. Each builder wraps a media object in a WXMediaMessage, and
 * buildReq stamps a transaction and picks the scene. senReq sends the request; the response
 * returns through the entry activity, which calls onShareResp to reach every listener registered
 * at that moment. Listeners should be added before sending, or the entry activity finds nobody and
 * finishes itself.
 */
package halo.android.integration.wx;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import easy.share.wx.iml.WxShareResponseListener;

/**
 * 微信分享：文本、图片、网页；sendTo 为 0 发给好友(会话)，1 发到朋友圈
 */
public class WxShare {

    /**
     * Success goes to onWxShareSuccess and any other error code to onWxCallBackError with the code
     * and message.
     */
    private static final WxResponseDispatcher<WxShareResponseListener, SendMessageToWX.Resp> DISPATCHER =
            new WxResponseDispatcher<WxShareResponseListener, SendMessageToWX.Resp>() {
                @Override
                void onSuccess(WxShareResponseListener listener, Activity activity, SendMessageToWX.Resp resp) {
                    listener.onWxShareSuccess(activity, resp);
                }

                @Override
                void onError(WxShareResponseListener listener, Activity activity, int code, String msg) {
                    listener.onWxCallBackError(activity, code, msg);
                }
            };

    public static SendMessageToWX.Req buildTextShareReq(String text, int sendTo) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The text doubles as the message description.
        msg.description = text;
        return buildReq("text", msg, sendTo);
    }

    /**
     * @param imagePath a local file is shared from its path, anything else (a url) by the image
     *                  bytes given
     * @param imageData the image, also used as its thumbnail
     */
    public static SendMessageToWX.Req buildImageShareReq(String imagePath, int sendTo, byte[] imageData) {
        WXImageObject imageObject = new WXImageObject();
        // A missing path or a directory fails isFile, so the bytes are sent instead.
        if (imagePath != null && new File(imagePath).isFile()) {
            imageObject.imagePath = imagePath;
        } else {
            imageObject.imageData = imageData;
        }
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        // The thumbnail is the given bytes even when the image itself is sent by path.
        msg.thumbData = imageData;
        return buildReq("img", msg, sendTo);
    }

    public static SendMessageToWX.Req buildWebPageShare(String url, String title, String desc, byte[] thumbData, int sendTo) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumbData;
        return buildReq("webpage", msg, sendTo);
    }

    private static SendMessageToWX.Req buildReq(String type, WXMediaMessage msg, int sendTo) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millis, e.g. "img" and 1234 give "img1234"; two
        // requests of one type in the same millisecond get equal transactions.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 chooses the timeline; 0 and every other value fall back to a chat session.
        req.scene = sendTo == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    /**
     * The dispatcher ignores null and a listener already registered.
     */
    public static void addShareListener(WxShareResponseListener listener) {
        DISPATCHER.add(listener);
    }

    public static void removeShareListener(WxShareResponseListener listener) {
        DISPATCHER.remove(listener);
    }

    /**
     * @return whether WeChat took the request (false when it is not installed)
     */
    public static boolean senReq(Activity activity, String appId, SendMessageToWX.Req req) {
        // A new API object per call; when WeChat is missing it returns false before registering
        // the app id, which must be registered before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(appId);
        return api.sendReq(req);
    }

    /**
     * Returns false when no listener was registered, which makes the entry activity finish itself.
     */
    static boolean onShareResp(Activity activity, SendMessageToWX.Resp resp) {
        return DISPATCHER.dispatch(activity, resp);
    }
}
