/*
 * Callback interfaces for completion, success, error and typed-success notifications of business
 * operations, plus helpers that build full URLs from cached prefixes and read help and agreement
 * links from the platform config.
 */
package ucux.app.biz;

import android.util.Log;

import ucux.app.App;
import ucux.entity.base.WebViewJsBridge;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

/**
 * 功能说明:通用业务辅助类及业务回调接口
 */
public class PBBiz {

    /**
     * 业务处理完成回调
     */
    public interface OnFinishNotify {
        void onFinish(WebViewJsBridge jsBridge);
    }

    /**
     * 业务处理成功回调通知
     */
    public interface OnBizSuccessNotify {
        void OnSuccessNotify();
    }

    /**
     * 业务处理错误回调通知
     */
    public interface OnBizErrorNotify {
        void onErrorResponse(Throwable e);
    }

    public interface OnBizSuccessListener<T> {
        void onBizSuccessBack(T t);
    }

    /**
     * <p>
     * 获取完整的URL，如优学宝接口的URL
     *
     * @param path      相对路径,以/MP/或MP/开头时使用MP前缀
     * @param needToken 未使用
     * @return 完整的URL
     */
    public static String getBaseCompleteUrl(String path, boolean needToken) {
        String url;

        // The prefix test is case-insensitive but the original path is appended unchanged; for
        // example "mp/x" gives getMpPreUrl() + "mp/x". A null path throws NullPointerException
        // here.
        String pathUpper = path.toUpperCase();
        if (pathUpper.startsWith("/MP/") || pathUpper.startsWith("MP/")) {
            url = AppDataCache.instance().getMpPreUrl() + path;
        } else {
            url = AppDataCache.instance().getBasePreUrl() + path;
        }

        // The finished URL is logged only in debuggable builds.
        if (AppConfig.isDebuggable) {
            Log.d("URL", url);
        }

        return url;
    }

    public static String getHelpUrl() {
        return App.instance().getPfConfigs().getAppUrlHelp();
    }

    public static String getAgreementUrl() {
        return App.instance().getPfConfigs().getAppUrlAgreement();
    }
}
