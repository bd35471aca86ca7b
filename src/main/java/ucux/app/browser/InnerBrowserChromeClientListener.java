/*
 * Callbacks the browser screen implements to receive page titles and file-chooser requests; the
 * array form serves onShowFileChooser.
 */
package ucux.app.browser;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 作用: 浏览器ChromeClient监听器
 */
public interface InnerBrowserChromeClientListener {
    void onReceiveTitle(String title);

    void onReceiveFileChoose(ValueCallback<Uri> uploadMsg);

    void onReceiveFileChooseAboveL(ValueCallback<Uri[]> filePathCallback);
}
