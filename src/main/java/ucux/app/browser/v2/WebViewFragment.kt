/*
 * Runs an in-app browser page inside a fragment. onCreate reads an InnerBrowserEntity from the
 * arguments, and the first access to mWebView builds and configures the WebView lazily;
 * onCreateContentView then places it in the layout. Every URL goes through loadUrl, which fills
 * the {token}/{uid} placeholders only after an asynchronous trust check, and through
 * checkPluginContent, which records plugin-call parameters. Page-start and page-finish callbacks
 * drive the loading bar and inject the entity's one-shot JavaScript. The lifecycle overrides
 * forward pause and resume, save and restore WebView state, and tear the WebView down, while the
 * open visibility hooks are left for subclasses to draw navigation and menus.
 */
package ucux.app.browser.v2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.fenrovio.util.orDefault

import me.NestedScrollWebView

import rx.Subscriber

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.UXApp
import ucux.app.browser.BrowserBiz
import ucux.app.browser.InnerBrowserChromeClient
import ucux.app.browser.InnerBrowserClient
import ucux.app.browser.JsMethodInterface
import ucux.app.entity.InnerBrowserEntity
import ucux.app.utils.AppUtil
import ucux.core.net.base.apiScheduler
import ucux.entity.content.WebPageContent
import ucux.frame.manager.mta.MtaManager
import ucux.mgr.cache.AppDataCache

open class WebViewFragment : BaseInnerBrowserFragment() {

    companion object {
        val TAG = "WebViewFragment"
        /**
         * Stores the entity under "extra_data", the same key that onCreate reads back, so the two
         * keys must stay in sync.
         */
        fun newInstance(data: InnerBrowserEntity): WebViewFragment {
            val args = newArgs(data)
            return WebViewFragment().apply { arguments = args }
        }

        fun newArgs(data: InnerBrowserEntity): Bundle {
            return Bundle().apply {
                putParcelable("extra_data", data)
            }
        }
    }


    /**
     * Assigned in onCreate, and the mWebView initializer reads it, so the WebView cannot be built
     * before onCreate has run.
     */
    lateinit var mData: InnerBrowserEntity
    lateinit var mChromeClient: InnerBrowserChromeClient
    lateinit var mWebViewClient: InnerBrowserClient

    /**
     * Only setMoreMenuType changes this value; the default "2" falls into that method's visible
     * branch.
     */
    internal var mMoreMenuType = "2"
    /**
     * The WebView and both clients are created on first access, which first happens in
     * onCreateContentView. mWebViewClient and mChromeClient are assigned only here, so any member
     * that uses them relies on this block having already run.
     */
    override val mWebView: WebView by lazy {
        val wv: WebView = if (mData.isNestedScroll)  NestedScrollWebView(context) else WebView(context)
        wv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        @SuppressLint("ObsoleteSdkInt")
        fun enableChromeDebug() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // This switch applies to every WebView in the process, and it is turned on
                    // only when BrowserBiz.isBackDoor() returns true.
                    WebView.setWebContentsDebuggingEnabled(BrowserBiz.isBackDoor())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        enableChromeDebug()
        // The clients receive the local wv rather than mWebView, because reading mWebView inside
        // its own lazy initializer would start the initialization again.
        mWebViewClient = InnerBrowserClient(activity, wv, this)
        mChromeClient = InnerBrowserChromeClient(activity, wv, this)
        wv.webChromeClient = mChromeClient
        wv.webViewClient = mWebViewClient
        // The same client object also receives download requests.
        wv.setDownloadListener(mWebViewClient)
        // Page script reaches JsMethodInterface as window.insight, and that interface holds a
        // reference back to this fragment.
        wv.addJavascriptInterface(JsMethodInterface(this), "insight")
        wv.requestFocusFromTouch()
        fun initWebSettings() {
            try {
                val ws = wv.settings
                val spceStr = ";"
                // Appends the configured agent between semicolons, so a default agent "...Mobile"
                // becomes "...Mobile;X;" when the configured value is X.
                ws.userAgentString = ws.userAgentString + spceStr + UXApp.instance().pfConfigs.getBrowserUserAgent() + spceStr
                ws.useWideViewPort = true
                ws.setSupportZoom(true)
                ws.builtInZoomControls = true
                ws.displayZoomControls = false
                ws.javaScriptCanOpenWindowsAutomatically = true
                ws.javaScriptEnabled = true
                ws.allowFileAccess = true
                ws.loadWithOverviewMode = true
                ws.setSupportMultipleWindows(true)
                ws.domStorageEnabled = true
                ws.setAppCacheEnabled(true)
                ws.cacheMode = WebSettings.LOAD_DEFAULT
                ws.setGeolocationEnabled(true)

                // Before KitKat, images start disabled; onPageFinished switches them back on once
                // the first page has loaded.
                try {
                    //  自动加载图片
                    ws.loadsImagesAutomatically = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ws.setMediaPlaybackRequiresUserGesture(false)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }


                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Compatibility mode lets an HTTPS page load some HTTP subresources.
                        ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        initWebSettings()
        wv
    }

    /**
     * Reads from mData, and onFirstPageWebPageContentBack writes into it, so the entity carries
     * this content.
     */
    override val firstPageWebPageContent: WebPageContent?
        get() = mData.webPageContent

    override fun onFirstPageWebPageContentBack(content: WebPageContent) {
        this.mData.webPageContent = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Throws if the fragment was created without arguments, which newInstance always supplies.
        mData = args!!.getParcelable("extra_data")
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateContentView has attached mWebView, so restoring history here targets
        // the live view.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState)
        }
    }

    override fun initViews(view: View?) {
        val homeUrl = mData.homeUrl
        if (!homeUrl.toLowerCase().startsWith("http")) {
            mData.homeUrl = "http://" + mData.homeUrl
        }
        loadUrl(mData.homeUrl)
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = layoutInflater.inflate(R.layout.fragment_webview, container, false)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Index 0 draws the WebView beneath any children already declared in wvContainer.
        root.findViewById<FrameLayout>(R.id.wvContainer).addView(mWebView, 0, lp)
        attachQrCodeProcessor()
        return root
    }

    override fun onResume() {
        try {
            super.onResume()
            // Pause and resume reach the WebView by method name through the client; any failure is
            // printed and swallowed.
            mWebViewClient.callHiddenWebViewMethod("onResume")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        try {
            super.onPause()
            mWebViewClient.callHiddenWebViewMethod("onPause")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        try {
            super.onSaveInstanceState(outState)
            // The WebView history saved here is read back in onViewCreated.
            mWebView.saveState(outState)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The order matters: loading is stopped, children are removed, a blank page is shown and
        // caches are cleared (disk files kept) before destroy, after which the WebView must not be
        // touched. A failure is reported through MtaManager.
        try {
            detachQrCodeProcessor()
            mWebView.stopLoading()
            mWebView.removeAllViews()
            mWebView.loadUrl("about:blank")
            mWebView.clearCache(false)
            mWebView.clearView()
            mWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
            MtaManager.reportException(context, "内置浏览器onDestroy异常", e)
        }

    }

    override fun loadUrl(url: String) {
        // Only URLs that contain placeholders take the asynchronous path, and only that path
        // rewrites mData.homeUrl.
        if (url.contains("{token}") || url.contains("{uid}")) {
            BrowserBiz.isTrustUrlAsync(url).apiScheduler().subscribe(object : Subscriber<Boolean>() {
                internal var dialog: SweetAlertDialog? = null
                override fun onStart() {
                    super.onStart()
                    // The loading dialog is dismissed in onCompleted or onError, never in onNext.
                    dialog = AppUtil.showLoading(activity, "正在准备加载...")
                }

                override fun onCompleted() {
                    if (dialog != null) {
                        if (dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (dialog != null) {
                        if (dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }
                    // When the check fails, each placeholder becomes a literal word, so
                    // "a?t={token}&u={uid}" loads as "a?t=token&u=uid".
                    val temUrl = url.replace("{token}", "token").replace("{uid}", "uid")
                    checkPluginContent(temUrl)
                    mData.homeUrl = temUrl
                    mWebView.loadUrl(temUrl)
                }

                override fun onNext(aBoolean: Boolean?) {
                    // A trusted URL gets the real values; with uid 42, "u={uid}" becomes "u=42".
                    if (aBoolean != null && aBoolean!!) {
                        var temUrl = url
                        if (url.contains("{token}")) {
                            temUrl = temUrl.replace("{token}", AppDataCache.instance().token)
                        }

                        if (url.contains("{uid}")) {
                            temUrl = temUrl.replace("{uid}", "" + AppDataCache.instance().uid)
                        }
                        checkPluginContent(temUrl)
                        mData.homeUrl = temUrl
                        mWebView.loadUrl(temUrl)
                    } else {
                        val temUrl = url.replace("{token}", "token").replace("{uid}", "uid")
                        checkPluginContent(temUrl)
                        mData.homeUrl = temUrl
                        mWebView.loadUrl(temUrl)
                    }
                }
            })
        } else {
            checkPluginContent(url)
            mWebView.loadUrl(url)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        try {
            val orientation = newConfig!!.orientation
            // Portrait shows the navigation and landscape hides it; other orientations leave it as
            // it is. On an exception, including a null config, the navigation is made visible
            // again.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setNavigationVisibility(View.VISIBLE)
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setNavigationVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setNavigationVisibility(View.VISIBLE)
        }

    }

    /**
     * 是否为呼叫js插件内容
     */
    internal var isPluginContent = false
    /**
     * Holds the value of the contentjscall query parameter, or "" when the URL has none.
     */
    internal var pluginCallBack = ""//呼叫js的回调

    private fun checkPluginContent(url: String) {
        if (url.contains("contentjscall=")) {
            isPluginContent = true
            // Takes the text after "contentjscall=" up to the next "&", so
            // "x?contentjscall=cb1&y=2" gives "cb1".
            var callContent = url.substring(url.indexOf("contentjscall=") + "contentjscall=".length)
            if (callContent.indexOf("&") > 0) {
                callContent = callContent.substring(0, callContent.indexOf("&"))
            }
            pluginCallBack = callContent
            // A plugin URL hides the more menu and turns off menu-type checking in the client.
            renderForPluginUrl()
            mWebViewClient.setIsCheckMenuType(false)
        } else {
            isPluginContent = false
            pluginCallBack = ""
        }
    }

    fun canGoBack(): Boolean {
        return mWebView.canGoBack()
    }

    fun goBack() {
        mWebView.goBack()
    }

    override fun onReceiveTitle(title: String?) {
        setBrowserTitle(title)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        try {
            showLoadingView()

            // Injected on the next page start and then cleared, so later navigations do not run it
            // again; jsLoadAfter follows the same one-shot rule on finish.
            val loadJsBefore = mData.jsLoadBefore
            if (!TextUtils.isEmpty(loadJsBefore)) {
                view?.loadUrl(loadJsBefore)
                mData.jsLoadBefore = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        try {
            hideLoadingView()

            var loadJsAfter: String? = mData.jsLoadAfter
            if (!loadJsAfter.isNullOrEmpty()) {
                view?.loadUrl(loadJsAfter)
                mData.jsLoadAfter = null
            }

            // A null view gives false, but the following assignment is null-safe, so nothing
            // happens; otherwise images are re-enabled after the first pre-KitKat page.
            var loadImage: Boolean = view?.settings?.loadsImagesAutomatically.orDefault(false)
            if (!loadImage) view?.settings?.loadsImagesAutomatically = true
        } catch (e: Exception) {
            // Unlike onPageStarted, which only prints, a failure here is shown to the user.
            AppUtil.showExceptionMsg(this, e)
        }

    }

    override fun setMoreMenuType(menuType: String) {
        mMoreMenuType = menuType
        // "0" hides the button; "1" and every other value show it.
        if ("0".equals(mMoreMenuType, ignoreCase = true)) {
            setMoreMenuButtonVisibility(View.GONE)
        } else if ("1".equals(mMoreMenuType, ignoreCase = true)) {
            setMoreMenuButtonVisibility(View.VISIBLE)
        } else {
            setMoreMenuButtonVisibility(View.VISIBLE)
        }
    }

    override fun setHeaderVisible(visible: Boolean) {
        setNavigationVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Empty hooks that subclasses override to draw the menu button and the navigation.
     */
    open fun setMoreMenuButtonVisibility(visibility: Int) {

    }

    open fun setNavigationVisibility(visibility: Int) {

    }

    override fun setBrowserTitle(title: String?) {

    }

    /**
     * Plugin pages hide the more menu by default; subclasses may add more.
     */
    open fun renderForPluginUrl() {
        setMoreMenuButtonVisibility(View.GONE)
    }

    open fun showLoadingView() {
        // Does nothing when the view is null, that is before creation or after destruction, or
        // when the layout lacks wvLoadingView.
        var root = view
        if (root != null) {
            root.findViewById<ProgressBar>(R.id.wvLoadingView)?.setVisibility(View.VISIBLE)
        }
    }

    open fun hideLoadingView() {
        var root = view
        if (root != null) {
            root.findViewById<ProgressBar>(R.id.wvLoadingView)?.setVisibility(View.GONE)
        }
    }
}
