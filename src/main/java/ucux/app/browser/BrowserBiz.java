/*
 * Supplies the embedded browser with three services: deciding whether a URL's host may be trusted,
 * building the JSON app and user context handed to web pages, and scheduling a push-task run when
 * a page asks for it. Trust checks go through BsHostCacheMgr first. Only for hosts in neither list
 * do they fall back to SubAppApi, and they cache the server's answer per host. Any environment
 * other than PRD counts as the back door, which makes every URL trusted and gives every page the
 * real token in getAppInfo.
 */
package ucux.app.browser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.net.URL;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.App;
import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.base.WebViewParams;
import ucux.frame.api.SubAppApi;
import ucux.lib.LibApp;
import ucux.lib.config.AppConfig;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;

/**
 * 浏览器相关
 */

public class BrowserBiz {


    //是否是后门
    public static boolean isBackDoor() {
        return AppDataCache.instance().getAppEnvType() != AppEnvType.PRD;
    }

    //判断该Url是否是可信的
    public static Observable<Boolean> isTrustUrlAsync(final String urlStr) {
        // In the back door no URL is parsed, so even a malformed string yields true.
        return isBackDoor()
                ? Observable.just(Boolean.TRUE)
                : Observable.just(urlStr).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final String s) {
                Observable<Boolean> ret;
                try {
                    // A malformed URL throws here, and the error is emitted to the subscriber
                    // instead of a boolean.
                    URL url = new URL(s);
                    // With a leading dot, as the built-in hosts stand, so that a.com once trusted
                    // (the cache matches by ending) doesn't vouch for evila.com.
                    final String host = "." + url.getHost();
                    final BsHostCacheMgr hostCache = BsHostCacheMgr.instance();
                    if (hostCache.isTrustHost(host)) {
                        ret = Observable.just(Boolean.TRUE);
                    } else if (hostCache.isUnTrustHost(host)) {
                        ret = Observable.just(Boolean.FALSE);
                    } else {
                        ret = SubAppApi.isTrustUrlAsync(s)
                                .map(new Func1<Boolean, Boolean>() {
                                    @Override
                                    public Boolean call(Boolean aBoolean) {
                                        // A null answer is cached as untrusted but is still passed
                                        // on as null.
                                        if (aBoolean != null && aBoolean) {
                                            hostCache.addTrustHost(host);
                                        } else {
                                            hostCache.addNoTrustHost(host);
                                        }
                                        return aBoolean;
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = Observable.error(ex);
                }
                return ret;
            }
        });
    }

    public static String getAppInfo(Context context, boolean isTrust) {
        // Back-door environments are treated as trusted whatever the caller passed.
        isTrust = isTrust || isBackDoor();
        WebViewParams appParams = new WebViewParams();
        appParams.AppName = AppConfig.APP_NAME;
        appParams.AppEName = LibApp.instance().getPfConfigs().getAppEnName();
        // Pages that are not trusted get fixed literal text in both token fields, user ID "0", and
        // empty name and code, so no user data reaches them.
        appParams.AccessToken = isTrust ? AppDataCache.instance().getToken() : "AccessToken";
        appParams.Token = isTrust ? AppDataCache.instance().getToken() : "Token";
        appParams.UserID = isTrust ? (AppDataCache.instance().getUID() + "") : "0";
        appParams.UserName = isTrust ? AppDataCache.instance().getUser().getName() : "";
        appParams.UserCode = isTrust ? (TextUtils.isEmpty(AppDataCache.instance().getUserCode()) ? "" : AppDataCache.instance().getUserCode()) : "";
        appParams.AppEnv = AppDataCache.instance().getAppEnvType().toString();
        appParams.CurAppVer = Util_apkKt.getVersionName(context);
        appParams.DevType = 3;
        appParams.AppCloudID = App.instance().getPfConfigs().getAppCloudId();
        appParams.AppID = String.valueOf(App.instance().getPfConfigs().getAppId());
        return FastJsonKt.toJson(appParams);
    }

    public static String getPush(Uri uri) {
        // A missing or non-numeric delay makes parsing throw and leaves delay at 0, so the task is
        // posted to run as soon as the handler reaches it.
        String delayStr = uri.getQueryParameter("delay");
        long delay = 0;
        try {
            delay = Long.parseLong(delayStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The push task runs later on the app handler. The method returns at once with the text
        // "null" rather than a result.
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushBiz.instance().doPushTask(true, null);
            }
        }, delay);

        return "null";
    }

    public static String getPush(WebViewJsBridge jsMethod) {
        // Same scheduling as the Uri overload, but it reads the delay from the JS bridge call.
        int delay = jsMethod.getParamsInt("delay");
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushBiz.instance().doPushTask(true, null);
            }
        }, delay);
        return "null";
    }
}
