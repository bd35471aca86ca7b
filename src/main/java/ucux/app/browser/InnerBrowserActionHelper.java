/*
 * Carries out browser commands that pages send as links whose host is webview and whose action
 * query parameter names the command. run() compares the action case-insensitively against the
 * ACTION_ constants. Some commands it carries out itself on the WebView and Activity: close, back,
 * ahead, refresh, copy link, clear cache, and open in the system browser. Others it hands to the
 * InnerBrowserActionListener: title, menu level, share and header visibility. genAction builds
 * such a link from an action name.
 */
package ucux.app.browser;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_intentKt;
import com.fenrovio.util.Util_stringKt;

import ucux.app.managers.uri.UriBsHelper;
import ucux.frame.biz.CommonBiz;
import ucux.frame.util.AppUtil;
import ucux.lib.config.JsConfig;

/**
 * 浏览器动作管理
 */
public class InnerBrowserActionHelper {
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_BACK = "back";
    public static final String ACTION_AHEAD = "ahead";
    public static final String ACTION_REFRESH = "refresh";
    public static final String ACTION_COPY_LINK = "copylink";
    public static final String ACTION_CLEAR_CACHE = "clearcache";
    public static final String ACTION_SET_TITLE = "setTitle";
    public static final String ACTION_SET_MENU = "setMenu";
    public static final String ACTION_OPEN_SYS_WEB_BROWSER = "sysBrowser";
    //头部是否显示
    public static final String ACTION_HEADER_VISIBILITY = "header";

    public static final String ACTION_FORWARD = "forward";

    public static final String MENU_BACK = "后退";
    public static final String MENU_AHEAD = "前进";
    public static final String MENU_REFRESH = "刷新";
    public static final String MENU_COPY = "复制";
    public static final String MENU_CLEAR_CACHE = "清除缓存";
    public static final String MENU_SYS_BROWSER = "浏览器打开";
    public static final String MENU_FORWORD = "转发/分享";

    InnerBrowserActionListener mCallBack;
    Activity mActivity;

    public InnerBrowserActionHelper(Activity activity, InnerBrowserActionListener callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * Links with any other host, or with an action matching no constant, do nothing. A missing
     * action parameter is null and matches nothing.
     */
    public void run(Uri uri, WebView webView) {
        String host = uri.getHost();
        if (Util_stringKt.isNullOrEmpty(host) || !"webview".equalsIgnoreCase(host)) {
            return;
        }
        String action = uri.getQueryParameter("action");
        if (ACTION_CLOSE.equalsIgnoreCase(action)) {
            // Finishes the whole host Activity, not just the page.
            mActivity.finish();
        } else if (ACTION_BACK.equalsIgnoreCase(action)) {
            // Back and ahead do nothing when the history has no page in that direction.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (ACTION_AHEAD.equalsIgnoreCase(action)) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (ACTION_REFRESH.equalsIgnoreCase(action)) {
            webView.reload();
        } else if (ACTION_COPY_LINK.equalsIgnoreCase(action)) {
            Util_deviceKt.copyToClipboard(mActivity, webView.getUrl());
            AppUtil.showToast(mActivity, "已复制.");
        } else if (ACTION_CLEAR_CACHE.equalsIgnoreCase(action)) {
            UriBsHelper.clearWebViewCache(mActivity, webView);
            AppUtil.showToast(mActivity, "已清除.");
        } else if (ACTION_SET_TITLE.equalsIgnoreCase(action)) {
            String title = uri.getQueryParameter("title");
            // The listener may be null; the listener-backed actions then do nothing, while the
            // WebView actions still work.
            if (mCallBack != null) {
                mCallBack.setBrowserTitle(title);
            }
        } else if (ACTION_SET_MENU.equalsIgnoreCase(action)) {
            // Uri.getQueryParameter is case-sensitive, so the level must be sent under "Level"
            // with a capital L. An empty level is ignored.
            String level = uri.getQueryParameter("Level");
            if (!Util_stringKt.isNullOrEmpty(level) && mCallBack != null) {
                mCallBack.setMoreMenuType(level);
            }
        } else if (ACTION_FORWARD.equalsIgnoreCase(action)) {
            if (mCallBack != null) {
                mCallBack.doShareMenuAction(webView);
            }
        } else if (ACTION_OPEN_SYS_WEB_BROWSER.equalsIgnoreCase(action)) {
            // The app name parameter is added to the current page URL through CommonBiz before the
            // system browser opens it.
            String strFullUrl = CommonBiz.INSTANCE.wrapAppEnNameParamForOutletUrl(webView.getUrl());
            Util_intentKt.startIntentForUrlBySystemBrowser(mActivity, strFullUrl);
        }
        /*是否显示上面的栏*/
        else if (ACTION_HEADER_VISIBILITY.equalsIgnoreCase(action)) {
            String hide = uri.getQueryParameter("hide");
            if (mCallBack != null) {
                // Only hide=1 hides the header; a missing, empty or any other value shows it.
                // Example: hide=true keeps it visible.
                boolean visibile = Util_stringKt.isNullOrEmpty(hide) || !"1".equals(hide);
                mCallBack.setHeaderVisible(visibile);
            }
        }
    }

    public static String genAction(String action) {
        // Puts the action under the query key "action" that run() reads; the host part comes from
        // JsConfig.SCHEMA.
        return JsConfig.SCHEMA + "webview?action=" + action;
    }
}
