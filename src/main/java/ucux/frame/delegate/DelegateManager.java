/*
 * Gives the frame one process-wide entry point to behaviour the app supplies. Each method fetches
 * the UX delegate from FrameApp if it is not cached yet, then forwards the call to it. The live
 * delegate is fetched the same way but is used only when clearing API services. Delegates are
 * cached on first use, so a delegate that is later replaced in FrameApp is not seen.
 */
package ucux.frame.delegate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import ucux.core.model.ScanEntity;
import ucux.frame.network.ApiResult;
import ucux.entity.content.BaseContent;
import ucux.frame.FrameApp;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.network.ApiClient;

public class DelegateManager {

    private DelegateManager() {

    }

    /**
     * The holder class loads on the first call to instance(), so the single instance is created
     * lazily and once, with thread safety from class initialisation.
     */
    private static final class Holder {
        private static final DelegateManager _instance = new DelegateManager();
    }

    public static DelegateManager instance() {
        return Holder._instance;
    }

    IUxDelegate uxDelegate;
    IUxLiveDelegate liveDelegate;

    private void checkUxDelegate() {
        // If FrameApp still returns null, the field stays null and the lookup is retried on the
        // next call.
        if (null == uxDelegate) {
            uxDelegate = FrameApp.Companion.instance().getUxDelegate();
        }
    }

    private void checkLiveDelegate() {
        if (null == liveDelegate) {
            liveDelegate = FrameApp.Companion.instance().getUxLiveDelegate();
        }
    }

    public void runImageScan(Context context, ScanEntity scan) {
        checkUxDelegate();
        uxDelegate.runImageScan(context, scan);
    }

    public void runSelectMultImg(Activity activity, int requestCode, int maxCnt) {
        checkUxDelegate();
        uxDelegate.runSelectMultImg(activity, requestCode, maxCnt);
    }

    public void runSelectMultImg(Activity activity, int requestCode, int maxCnt, ArrayList<ImageItem> seldata) {
        checkUxDelegate();
        uxDelegate.runSelectMultImg(activity, requestCode, maxCnt, seldata);
    }

    public void runInnerBrowser(Context context, String url) {
        checkUxDelegate();
        uxDelegate.runInnerBrowser(context, url);
    }

    public void runInnerBrowser(Activity context, String url, int requestCode) {
        checkUxDelegate();
        uxDelegate.runInnerBrowser(context, url, requestCode);
    }

    public void shareContent(Context context, BaseContent bc, ShareConfig.ShareType type) {
        checkUxDelegate();
        uxDelegate.shareContent(context, bc, type);
    }

    /**
     * @param targetUrl 此方法即将删除
     */
    @Deprecated
    public void shareContent(Context context, BaseContent bc, ShareConfig.ShareType type, String targetUrl) {
        checkUxDelegate();
        uxDelegate.shareContent(context, bc, type, targetUrl);
    }

    /**
     * Clears the API services of the UX and live delegates first, then calls clearAllApi on
     * ApiClient.
     */
    public void clearApi() {
        checkUxDelegate();
        checkLiveDelegate();
        uxDelegate.clearApiService();
        liveDelegate.clearApiService();

        ApiClient.getInstance().clearAllApi();
    }

    public void onTokenInvalidate(ApiResult result) {
        checkUxDelegate();
        uxDelegate.onApiTokenInvalid(result);
    }

    public void onServerMaintain(ApiResult result) {
        checkUxDelegate();
        uxDelegate.onServerMaintain(result);
    }

    public ILiveChatRoomManager genLiveDmHelper(String roomId, ILiveChatRoomListener listener) {
        checkUxDelegate();
        return uxDelegate.genLiveDmHelper(roomId, listener);
    }

    public void onLinkTextUrlClick(Context context, String url) {
        checkUxDelegate();
        uxDelegate.onLinkTextUrlClick(context, url);
    }

    public void handleQRResult(Context context, String result) {
        checkUxDelegate();
        uxDelegate.handleQRResult(context, result);
    }

    public void runDownloadApkActivity(Context context, boolean isNewTask) {
        checkUxDelegate();
        // The delegate's method is named startDownloadApkActivity; only the name differs here.
        uxDelegate.startDownloadApkActivity(context, isNewTask);
    }

    public String getExceptionMessage(Throwable e) {
        // Needs no delegate, so it works before FrameApp supplies one.
        return ucux.core.util.ExceptionUtil.getMessage(e);
    }
}
