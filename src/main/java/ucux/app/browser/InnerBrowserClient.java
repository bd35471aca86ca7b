/*
 * Routes a WebView's navigation and downloads: shouldOverrideUrlLoading sends tel and .apk links
 * to the system, hands http and ftp links to AliPay.h5PayUrlIntercept and then
 * WxPay.h5PayUrlIntercept, and passes links that UriResolver maps to an app scheme to
 * preResolveSchemeUrl. preResolveSchemeUrl then answers with a JS callback or hands the scheme to
 * the listener through checkResultForResolve. Before each page starts, onPageStarted reads query
 * flags from the URL to set the WebView cache mode and, while menu checking is on, tells the
 * listener which more-menu type to show. Page start and finish events go to the optional
 * InnerBrowserClientListener, falling back to WebViewClient's defaults when none is set.
 */
package ucux.app.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovio.android.util.Util_intentKt;
import com.fenrovio.util.Util_stringKt;

import halo.android.integration.alipay.AliH5PayCallback;
import halo.android.integration.alipay.AliH5PayResult;
import halo.android.integration.alipay.AliPay;
import halo.android.integration.wx.WxPay;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.managers.uri.UriBsHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.AppUtil;
import ucux.lib.LibApp;
import ucux.lib.config.UriConfig;

public class InnerBrowserClient extends WebViewClient implements DownloadListener {

    static final String TAG = "InnerBrowserClient";

    /**
     * Query parameter names read in onPageStarted; they must stay lower case because
     * preCheckOnPageStarted lower-cases the whole URL before parsing it.
     */
    static final String URL_TAG_REQUEST_CACHE_POLICY = "requestcachepolicy";
    static final String URL_TAG_BROWSER_MENU_TYPE = "browsermenu";

    /**
     * May be null and every use checks it; without it, page events go to WebViewClient and scheme
     * URLs that produce no callback result are dropped.
     */
    InnerBrowserClientListener mListener;
    /**
     * WebView whose settings setRequestCachePolicy changes and on which callHiddenWebViewMethod
     * invokes methods; it is the one passed in, not necessarily the view handed to each callback.
     */
    WebView mWebView;

    Activity mActivity;

    //检查菜单类型标识
    private  boolean mIsCheckMenuTypeFlag = true;

    public InnerBrowserClient(Activity ctx, WebView webView, @Nullable InnerBrowserClientListener
            listener) {
        this.mWebView = webView;
        this.mActivity = ctx;
        this.mListener = listener;
    }

    /**
     * When false, checkMoreMenuType stops pushing a menu type to the listener on later page
     * starts, so the last type set stays in effect.
     */
    public void setIsCheckMenuType(boolean isCheck){
        mIsCheckMenuTypeFlag = isCheck;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Stays true on every path that finishes without an exception, so the WebView does not
        // load the URL itself; only the catch block returns false, after loading the URL directly.
        boolean rtnVal = true;
        try {
            Log.d(TAG, "shouldOverrideUrlLoading" + ":URL= " + url);
            // The lower-cased copy is used only for matching; the original url keeps its case for
            // launching and loading.
            String lowerUrl = url.toLowerCase();
            // Uses contains rather than startsWith, so tel: anywhere in the URL also sends it to
            // the system handler.
            if (lowerUrl.contains("tel:") || lowerUrl.endsWith(".apk")) {
                Util_intentKt.startIntentForUrlBySystemBrowser(view.getContext(), url);
            } else {
                // An empty result means UriResolver found no app scheme for the URL, so it is
                // treated as an ordinary link.
                String schema = UriResolver.INSTANCE.trySwitch(url);
                if (Util_stringKt.isNullOrEmpty(schema)) {
                    if (lowerUrl.startsWith("www")) {
                        url = "http://" + url;
                        lowerUrl = "http://" + lowerUrl;
                    }

                    if (lowerUrl.startsWith("http") || lowerUrl.startsWith("ftp")) {
                        // Because true is returned, the WebView does not load this URL itself;
                        // what happens to it is left to AliPay.h5PayUrlIntercept and, for URLs it
                        // reports as not its own, to WxPay.h5PayUrlIntercept with this view.
                        AliPay.h5PayUrlIntercept(mActivity, url, new AliH5PayCallback() {
                            @Override
                            public void onPayResult(AliH5PayResult payResult) {
                                String returnUrl = null;
                                if (payResult != null) {
                                    returnUrl = payResult.getReturnUrl();
                                }
                                // A null result or an empty return URL leaves the page as it is.
                                if (!TextUtils.isEmpty(returnUrl)) {
                                    view.loadUrl(returnUrl);
                                }
                            }

                            @Override
                            public void onNotAliH5PayResult(String url) {
                                WxPay.h5PayUrlIntercept(url, "https://pay.vendor.example", view);
                            }
                        });
                    } else {
                        Log.i(TAG, "非浏览器处理内容：" + url);
                        // Other non-web schemes that WxPay.isH5PaySchema rejects are neither
                        // launched nor loaded, since true is still returned.
                        if (WxPay.isH5PaySchema(url)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        }
                    }
                } else {
                    // The original url is kept for the trust check, while the resolved scheme
                    // string is what gets parsed for its host and callback.
                    preResolveSchemeUrl(view, url, schema);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.loadUrl(url);
            rtnVal = false;
        }

        return rtnVal;

    }


    /**
     * 经过转换后的处理
     */
    private void shouldOverrideSchemaUrlLoadingWithSchema(WebView view, String url,
                                                          String schema)
            throws UnsupportedEncodingException {
        int index = url.toLowerCase().indexOf(schema);
        String schemeUrl;
        if (index == 0) {
            schemeUrl = url;
        } else {
            schemeUrl = url.substring(index);
        }
        schemeUrl = UriConfig.SCHEMA + schemeUrl.substring(schema.length());
        preResolveSchemeUrl(view, url, schemeUrl);
    }

    /**
     * 直接使用约定的URI地址协议进行解析处理
     */
    private void shouldOverrideSchemaUrlLoading(WebView view, String url)
            throws UnsupportedEncodingException {
        //转换为Schema格式处理
        String lowerUrl = url.toLowerCase();
        int index = lowerUrl.indexOf(UriConfig.SCHEMA);
        String schemeUrl;
        if (index == 0) {
            schemeUrl = url;
        } else {
            schemeUrl = url.substring(index);
        }
        preResolveSchemeUrl(view, url, schemeUrl);
    }

    /**
     * 处理特殊SchemaUrl
     */
    private void preResolveSchemeUrl(final WebView webView, final String url, final String scheme) {
        //处理特殊URL
        final Uri uri = Uri.parse(scheme);
        // The host of the scheme URI picks the action: getappinfo answers asynchronously, getpush
        // answers at once, and any other host goes straight to the listener because its result is
        // null.
        String host = uri.getHost();
        if ("getappinfo".equalsIgnoreCase(host)) {
            //获取APP Token信息
            String toCheckUrl = url;
            // When the original link is not http, for example an app-scheme link clicked inside a
            // page, the page currently shown is checked for trust instead.
            if (!toCheckUrl.startsWith("http") && !Util_stringKt.isNullOrEmpty(webView.getUrl())) {
                toCheckUrl = webView.getUrl();
            }
            Log.d(TAG, "目标地址发起请求获取Token URL=" + toCheckUrl);
            // The trust flag only decides what getAppInfo returns; if the chain fails, the error
            // handler still answers, using getAppInfo called as untrusted.
            BrowserBiz.isTrustUrlAsync(toCheckUrl)
                    .map(new Func1<Boolean, String>() {
                        @Override
                        public String call(Boolean aBoolean) {
                            Log.d(TAG, "目标地址发起请求获取Token 是否是可信地址：" + aBoolean);
                            // A null trust result counts as untrusted.
                            return BrowserBiz.getAppInfo(LibApp.Companion.instance(),
                                    aBoolean != null && aBoolean);
                        }
                    })
                    .compose(new ApiScheduler<String>())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String rtnVal) {
                            // The callback name is read from the scheme URI, not from the original
                            // URL.
                            String callBack = uri.getQueryParameter("callback");
                            checkResultForResolve(webView, scheme, callBack, rtnVal);
                            Log.d(TAG, "目标地址发起请求获取Token 完成");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            String rtnVal = BrowserBiz.getAppInfo(LibApp.Companion.instance(),
                                    false);
                            String callBack = uri.getQueryParameter("callback");
                            checkResultForResolve(webView, scheme, callBack, rtnVal);
                            Log.d(TAG, "目标地址发起请求获取Token 完成");
                        }
                    });

        } else if ("getpush".equalsIgnoreCase(host)) {
            String rtnVal = BrowserBiz.getPush(uri);
            String callBack = uri.getQueryParameter("callback");
            checkResultForResolve(webView, scheme, callBack, rtnVal);
        } else {
            String callBack = uri.getQueryParameter("callback");
            checkResultForResolve(webView, scheme, callBack, null);
        }
    }

    /**
     * 回调JS方法
     */
    private void checkResultForResolve(WebView webView, String scheme, String callBack, String rtnValue) {
        // A JS callback runs only when both the callback name and the value are present; otherwise
        // the whole scheme string goes to the listener, so a getappinfo link without a callback
        // parameter still reaches resolveJsMethod.
        if (Util_stringKt.isNullOrEmpty(callBack) || Util_stringKt.isNullOrEmpty(rtnValue)) {
            callListenerResolveMethod(webView, scheme);
        } else {
            UriBsHelper.jsCallBack(webView, callBack, rtnValue);
        }
    }

    /**
     * 让监听器进行URI解析
     */
    private void callListenerResolveMethod(WebView webView, String scheme) {
        if (mListener != null) {
            mListener.resolveJsMethod(webView, scheme);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "#onPageStarted");
        try {
            // Runs before the listener sees the page start, so the cache mode and menu type are
            // already set; a failure here is shown to the user but does not stop the event from
            // being forwarded.
            preCheckOnPageStarted(url);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
        if (mListener != null) {
            mListener.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mListener != null) {
            mListener.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        try {
            // Only failing URLs with a fragment are handled; for any other URL nothing is done,
            // and WebViewClient's handler runs only if this block throws.
            if (failingUrl.contains("#")) {
                Log.d(TAG, "onReceivedError:failingUrl = " + failingUrl);
                String[] temp = failingUrl.split("#");
                if (temp != null && temp.length > 0) {
                    view.loadUrl(temp[0]);
                }
                try {
                    Thread.sleep(400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.goBack();
                view.goBack();
            }
        } catch (Exception e) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    /**
     * 对当前URL地址进行检测处理
     */
    private void preCheckOnPageStarted(String url) {
        Log.d(TAG, "#" + "preCheckOnPageStarted:" + url);
        // Lower-casing the whole URL makes the parameter names match regardless of case, e.g.
        // RequestCachePolicy=1 is found as requestcachepolicy.
        String lowerUrl = url.toLowerCase();
        Uri uri = Uri.parse(lowerUrl);
        //检测请求缓存策略
        checkRequestCachePolicy(uri);
        checkMoreMenuType(uri);
    }

    private void checkRequestCachePolicy(Uri uri) {
        String policy = uri.getQueryParameter(URL_TAG_REQUEST_CACHE_POLICY);
        setRequestCachePolicy(policy);
    }

    /**
     * 将请求缓存策略部署
     */
    private void setRequestCachePolicy(String policy) {
        // 2 means cache only and 1 bypasses the cache; a missing or other value restores the
        // default, so a page without the parameter resets a mode set by an earlier page.
        if ("2".equalsIgnoreCase(policy)) {//只从缓存中获取
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            Log.d(TAG, "RequestCachePolicy:cache-only");
        } else if ("1".equalsIgnoreCase(policy)) {//不使用缓存
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            Log.d(TAG, "RequestCachePolicy:no-cache");
        } else {//不设置或者其它值，使用默认缓存策略
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            Log.d(TAG, "RequestCachePolicy:default");
        }
    }

    private void checkMoreMenuType(Uri uri) {
        Log.d(TAG, "checkMoreMenuType: checkMenu="+mIsCheckMenuTypeFlag);
        if (mIsCheckMenuTypeFlag && mListener != null) {
            String menuType = uri.getQueryParameter(URL_TAG_BROWSER_MENU_TYPE);
            //未设置或者为空则默认为最多
            if (Util_stringKt.isNullOrEmpty(menuType)) {
                // 2 is the type for which InnerBrowserMenuAdapter shows every menu entry.
                menuType = "2";
            }
            Log.d(TAG, "checkMoreMenuType: menuType="+menuType);
            mListener.setMoreMenuType(menuType);
        }
    }

    /**
     * 反射调用WebView当中隐藏的方法
     *
     * @param name 方法名称
     */
    public void callHiddenWebViewMethod(String name) {
        // Looks up a public no-argument method of WebView by name; a name that is missing, needs
        // arguments or throws only prints a stack trace.
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String
            contentDisposition,
                                String mimetype, long contentLength) {
        try {
            // Each download goes to whatever app handles ACTION_VIEW for the URL instead of being
            // saved by the WebView; a failure, such as no matching app, is shown to the user.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
