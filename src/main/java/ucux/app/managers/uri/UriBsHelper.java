/*
 * Static helpers for the in-app browser: building javascript: URLs that call back into the page,
 * parsing shared page content, clearing cookies and cache, opening a file chooser, and refreshing
 * function-control settings after a delay. They keep no state of their own; each method works only
 * on the WebView, Activity or URI it is given. jsCallBack is the common route the other helpers in
 * this package use to return results to the page.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import ucux.core.net.base.ApiScheduler;
import ucux.entity.content.WebPageContent;
import ucux.frame.api.SnsApi;

/**
 * Description:浏览器插件.
 */
public class UriBsHelper extends UriHelper {

    public static void jsCallBack(WebView webView, String callBackMethod, String callBackValue) {
        // Without a callback name or a WebView there is nothing to call, so this does nothing.
        if (Util_stringKt.isNullOrEmpty(callBackMethod) || webView == null) {
            return;
        }
        if (Util_stringKt.isNullOrEmpty(callBackValue)) {
            callBackValue = "";
        }
        // 转义后放入单引号字符串字面量
        callBackValue = callBackValue.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");

        String url = "javascript:" + callBackMethod + "('" + callBackValue + "')";
        webView.loadUrl(url);
    }

    /**
     * 获取网页的内容
     */
    public static WebPageContent getWebPageFromWebBrowser(String json) {
        WebPageContent wpc = null;

        try {
            // Text starting with "http" in any letter case is taken as a plain URL and yields
            // null; anything else is parsed as WebPageContent JSON.
            if (!Util_stringKt.isNullOrEmpty(json) && !json.toLowerCase().startsWith("http")) {
                wpc = FastJsonKt.toObject(json, WebPageContent.class);
            }

            if (wpc != null) {
                // Content without a title or thumbnail counts as unusable and is dropped to null;
                // parse errors also leave null.
                if (Util_stringKt.isNullOrEmpty(wpc.getTitle()) || Util_stringKt.isNullOrEmpty(wpc.getThumbImg()))
                    wpc = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return wpc;
    }

    public static void jsGetContent(WebView webView, Uri uri) {
        String jsCall = uri.getQueryParameter("contentjscall");
        if (!Util_stringKt.isNullOrEmpty(jsCall)) {
            // With contentjscall=getInfo this loads
            // javascript:getInfo('insight.getPluginContent'), passing the page the name it should
            // call back with.
            String callBack = String.format("javascript:%s('%s')", jsCall, "insight.getPluginContent");
            webView.loadUrl(callBack);
        }
    }

    /**
     * 浏览器插件-分享网页内容
     *
     * @param jsShareMethod javascript方法
     */
    public static void jsShareWebContent(WebView webView, String jsShareMethod) {
        // jsShareMethod is inserted as a JavaScript expression; if evaluating it or the share call
        // throws, the page's current URL is shared instead.
        String js = "javascript:try{" +
                "insight.ShareWebPageContent(" + jsShareMethod + ");" +
                "}catch(e){" +
                "insight.ShareWebPageContent('" + webView.getUrl() + "');" +
                "}";

        webView.loadUrl(js);
    }

    /**
     * 浏览器插件-执行关注公众号接口
     */
    public static void jsFollowMp(Activity context, WebView webView, Uri uri) {
        JsFollowMpHelper helper = new JsFollowMpHelper(context, webView);
        helper.setData(uri);
        helper.run();
    }

    public static void clearWebViewCache(Activity context, WebView webView) {

        // The sync manager is created before the cookie changes. Session cookies and then all
        // cookies are removed, the changes are synced, and clearCache(true) also deletes
        // disk-cached files.
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncMngr.sync();
        webView.clearCache(true);

    }

    public static void jsFileChoose(Activity context, int requestCode) {
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream; the pick
        // comes back to the activity's onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        context.startActivityForResult(Intent.createChooser(intent, "选择文件"),
                requestCode);
    }

    public static void syncFuncControl(Context context, Uri uri){
        // Delay in milliseconds: missing or unparsable gives 0. For example, delay=1500 waits 1.5
        // seconds, then refreshes all function controls, ignores the result and only prints
        // errors.
        String delayStr = uri.getQueryParameter("delay");

        long delay = 0;
        if (!Util_stringKt.isNullOrEmpty(delayStr)){
            try{
                delay = Long.parseLong(delayStr);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<?>>() {
                    @Override
                    public Observable<?> call(Long aLong) {
                        return SnsApi.updateAllFuncControlAsync();
                    }
                })
                .compose(new ApiScheduler<>())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


}
