/*
 * Builds parameter bundles for QQ and QZone shares and the QQAction that sends them. The bundles
 * use the QQ SDK's key constants; a caller passes one to QQAction.shareToQQ or shareToQZone, which
 * needs a QQAction from buildQQAction.
 */
package halo.android.integration.qq;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import halo.android.integration.qq.impl.QQAction;

/**
 * QQ 分享：生成分享参数和调用对象
 */
public class QQ {

    /**
     * The SDK instance is created from the activity's application context, not from the activity.
     */
    public static QQAction buildQQAction(Activity activity, String appId) {
        return new QQAction(Tencent.createInstance(appId, activity.getApplicationContext()));
    }

    /**
     * 分享到 QQ 的图文链接
     *
     * @param openQZone open the QZone share at once instead of the friend list
     */
    public static Bundle buildShareBundle(String title, String targetUrl, boolean openQZone, String summary,
                                          String imageUrl, String appName) {
        Bundle params = new Bundle();
        // The default type is a link share, so title, target url, summary, image url and app name
        // go in as single strings.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // With the extra flag, QQ opens the QZone share directly instead of the friend list;
        // without it no extra flag is set.
        if (openQZone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        return params;
    }

    /**
     * 分享到 QQ 空间的图文
     */
    public static Bundle buildQZoneShareImageTextBundle(String title, String targetUrl, String summary,
                                                        ArrayList<String> imageUrls) {
        Bundle params = new Bundle();
        // The type key comes from QzoneShare, and the other keys are reached through QzoneShare's
        // SHARE_TO_QQ_ names.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        // QZone takes a list of image urls where the QQ share takes a single one.
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        return params;
    }
}
