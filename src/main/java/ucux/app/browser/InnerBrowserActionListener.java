/*
 * Lets page actions set the browser's title and header visibility, open its share menu, and set
 * the inherited more-menu type.
 */
package ucux.app.browser;

import android.webkit.WebView;

/**
 * InnerBrowserActionHelper 执行网页动作（ucux://webview?action=）时回调浏览器界面
 */
public interface InnerBrowserActionListener extends BrowserMoreMenuListener {
    void setBrowserTitle(String title);

    void doShareMenuAction(WebView webView);

    void setHeaderVisible(boolean visible);
}
