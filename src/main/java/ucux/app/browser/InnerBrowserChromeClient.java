/*
 * Connects a WebView's Chrome events to the browser screen. Page titles and file-chooser requests
 * go to an InnerBrowserChromeClientListener, pop-up windows get a new WebView that reuses this
 * client, and HTML5 full-screen video is handled by the nested VideoFullscreenHelper. The helper
 * is created lazily on the first full-screen request and then kept, holding the current custom
 * view and its callback between show and hide. Showing swaps the WebView for the video view inside
 * the activity's wvContainer and toggles screen orientation; hiding reverses both.
 */
package ucux.app.browser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.coinsight.xyq.R;

/**
 * 作用: 浏览器的IChromeClient
 */
public class InnerBrowserChromeClient extends WebChromeClient {
    InnerBrowserChromeClientListener mListener;
    VideoFullscreenHelper mVideoFullHelper;
    Activity mContext;
    WebView mWebView;

    public InnerBrowserChromeClient(Activity context, WebView webView, InnerBrowserChromeClientListener listener) {
        mListener = listener;
        mContext = context;
        mWebView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            WebView childView = new WebView(mContext);
            WebSettings webSettings = childView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            childView.setWebChromeClient(this);
            WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
            wvt.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Listener errors are printed and swallowed, so the base class still receives the title.
        try {
            if (mListener != null) {
                mListener.onReceiveTitle(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mListener != null) {
            mListener.onReceiveFileChooseAboveL(filePathCallback);
        }
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mListener != null) {
            mListener.onReceiveFileChoose(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (mListener != null) {
            mListener.onReceiveFileChoose(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (mListener != null) {
            mListener.onReceiveFileChoose(uploadMsg);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mVideoFullHelper == null) {
            mVideoFullHelper = new VideoFullscreenHelper(mContext, mWebView);
        }
        mVideoFullHelper.onShowCustomView(view, callback);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (mVideoFullHelper == null) {
            mVideoFullHelper = new VideoFullscreenHelper(mContext, mWebView);
        }
        mVideoFullHelper.onShowCustomView(view, callback);
        mContext.setRequestedOrientation(requestedOrientation);
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        // There is nothing to undo if no custom view was ever shown.
        if (mVideoFullHelper != null) {
            mVideoFullHelper.hideCustomView();
        }
        super.onHideCustomView();
    }

    /**
     * Toggles the orientation on demand even with no video shown, creating the helper if needed.
     */
    public void fullScreen() {
        if (mVideoFullHelper == null) {
            mVideoFullHelper = new VideoFullscreenHelper(mContext, mWebView);
        }

        mVideoFullHelper.fullScreen();
    }


    /**
     * 视频全屏帮助类
     */
    private static class VideoFullscreenHelper {
        Activity mActivity;
        ViewGroup mVideoParent;
        //用于承载视频的容器
        private View mCustomView = null;
        //视频全屏的回调
        private CustomViewCallback mCallback = null;
        //浏览器，视频全屏时将其隐藏
        WebView mWebView;

        public VideoFullscreenHelper(Activity activity, WebView webView) {
            mActivity = activity;
            mWebView = webView;
            // The video view is added to this container, so wvContainer has to exist in the
            // activity's layout.
            mVideoParent = (ViewGroup) activity.findViewById(R.id.wvContainer);
        }

        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(mActivity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show while a callback is held does not add the new view. Instead, the held
            // callback is told its view is hidden, and it is cleared.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            } else {
                fullScreen();
                mWebView.setVisibility(View.GONE);
                mVideoParent.addView(view);
                mCallback = callback;
                mCustomView = view;
            }
        }

        public void hideCustomView() {
            // Calls the toggle again, so the orientation flips back. Example: portrait at show
            // turns landscape, and hide returns it to portrait.
            fullScreen();
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            }
            mWebView.setVisibility(View.VISIBLE);
            mVideoParent.removeView(mCustomView);
            mCustomView = null;
        }

        /**
         * 横竖屏切换
         */
        public void fullScreen() {
            // Any orientation other than portrait, including undefined, switches to portrait.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
