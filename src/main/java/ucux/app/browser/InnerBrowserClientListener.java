/*
 * Callbacks through which InnerBrowserClient hands page start and finish events and unanswered
 * scheme URLs to its owner; setMoreMenuType comes from the extended BrowserMoreMenuListener.
 */
package ucux.app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface InnerBrowserClientListener extends BrowserMoreMenuListener {
    /**
     * 页面结束加载
     */
    void onPageFinished(WebView view, String url);

    /**
     * 页面开始加载
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 解析指定方法
     */
    void resolveJsMethod(WebView webView, String scheme);
}
