/*
 * Methods exposed to page JavaScript through @JavascriptInterface: two forward their string
 * argument to the listener, one only logs it, and one shows a toast with the given URL.
 */
package ucux.app.browser;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ucux.app.UXApp;

/**
 * 通过实现此接口，向JS开放本地JAVA方法
 */

public class JsMethodInterface {

    /**
     * Must be non-null, because the two forwarding methods call it without a check.
     */
    JsMethodInterfaceListener mListener;

    public JsMethodInterface(JsMethodInterfaceListener listener) {
        this.mListener = listener;
    }

    /**
     * 分享页面内容
     */
    @JavascriptInterface
    public void ShareWebPageContent(String content) {
        mListener.ShareWebPageContent(content);
    }

    /**
     * 获取JS页面内容
     *
     * @param json JS页面内容，以JSON内容的形式传递，例如：{"img":"",loadType:"1"}
     */
    @JavascriptInterface
    public void getPluginContent(String json) {
        mListener.getPluginContent(json);
    }

    /**
     * 测试方法
     */
    @JavascriptInterface
    public void callBackMethod(String json) {
        Log.i("sdfsdf", json);
    }

    /**
     * 打开内置播放器
     */
    @JavascriptInterface
    public void openMediaPlayer(String url) {
        Toast.makeText(UXApp.instance(), "打开播放器 url＝" + url, Toast.LENGTH_SHORT).show();
    }
}
