package ucux.app.browser.v2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import ucux.app.browser.InnerBrowserActionHelper
import ucux.app.browser.InnerBrowserActionListener
import ucux.app.browser.InnerBrowserChromeClientListener
import ucux.app.browser.InnerBrowserClientListener
import ucux.app.browser.JsMethodInterfaceListener
import ucux.app.managers.uri.JsAudioRecordHelper
import ucux.app.managers.uri.JsCheckAppHelper
import ucux.app.managers.uri.JsGetPhotoHelper
import ucux.app.managers.uri.JsGetQrCodeHelper
import ucux.app.managers.uri.SchemaContext
import ucux.app.managers.uri.UriBsHelper
import ucux.app.managers.uri.UriResolver
import ucux.app.utils.AppUtil
import ucux.entity.content.WebPageContent
import ucux.frame.FrameApp
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.delegate.ShareConfig
import ucux.frame.manager.InnerBrowserQrCodeHelper

/**
 * 内置浏览器页面的基类：接收 WebViewClient / ChromeClient / JS 对象 insight 的回调，
 * 执行网页发起的插件命令（schema 的 host）：
 * webview（浏览器动作）、followmp（关注公众号）、checkapp（是否安装了应用）、getqrcode（扫码）、
 * getcontent（取插件内容）、file/getvoice（录音上传）、file/getphoto（拍照或相册上传）；
 * 其他 schema 交给 UriResolver 按应用内链接处理。
 */
abstract class BaseInnerBrowserFragment : UxFragment(), InnerBrowserClientListener,
        InnerBrowserChromeClientListener, InnerBrowserActionListener, JsMethodInterfaceListener {

    abstract val mWebView: WebView?

    /**
     * 打开浏览器时带来的网页内容（分享首页时使用）
     */
    abstract val firstPageWebPageContent: WebPageContent?

    abstract fun onFirstPageWebPageContentBack(content: WebPageContent)

    abstract fun loadUrl(url: String)

    private val mActionHelper: InnerBrowserActionHelper by lazy { InnerBrowserActionHelper(activity, this) }
    private var mQrCodeHelper: InnerBrowserQrCodeHelper? = null
    private var mPhotoHelper: JsGetPhotoHelper? = null
    private var mQrScanHelper: JsGetQrCodeHelper? = null
    private var mFileCallback: ValueCallback<Uri>? = null
    private var mFileCallbackAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * 执行浏览器动作 ucux://webview?action=
     */
    fun jsWebViewAction(webView: WebView, uri: Uri) {
        mActionHelper.run(uri, webView)
    }

    override fun resolveJsMethod(webView: WebView, scheme: String) {
        try {
            val uri = Uri.parse(scheme)
            val host = uri.host
            when {
                "webview".equals(host, true) -> jsWebViewAction(webView, uri)
                "followmp".equals(host, true) -> UriBsHelper.jsFollowMp(activity, webView, uri)
                "checkapp".equals(host, true) -> JsCheckAppHelper(activity, webView).apply { setData(uri) }.run()
                "getcontent".equals(host, true) -> UriBsHelper.jsGetContent(webView, uri)
                "getqrcode".equals(host, true) -> {
                    mQrScanHelper = JsGetQrCodeHelper(SchemaContext.createSchemaTarget(this), webView).apply {
                        setData(uri)
                        run()
                    }
                }
                "file".equals(host, true) && "/getvoice".equals(uri.path, true) ->
                    JsAudioRecordHelper(activity!!, webView, uri).process()
                "file".equals(host, true) && "/getphoto".equals(uri.path, true) -> {
                    mPhotoHelper = JsGetPhotoHelper(activity, SchemaContext.createSchemaTarget(this), webView).apply {
                        setData(uri)
                        run()
                    }
                }
                else -> UriResolver.processSchema(SchemaContext.createSchemaTarget(this), scheme)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    override fun onReceiveFileChoose(uploadMsg: ValueCallback<Uri>?) {
        mFileCallback = uploadMsg
        startFileChooser()
    }

    override fun onReceiveFileChooseAboveL(filePathCallback: ValueCallback<Array<Uri>>?) {
        mFileCallbackAboveL = filePathCallback
        startFileChooser()
    }

    private fun startFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FILE_CHOOSE) {
            // 网页必须收到一次回调，取消时传空
            val result = if (resultCode == Activity.RESULT_OK) data?.data else null
            mFileCallback?.onReceiveValue(result)
            mFileCallbackAboveL?.onReceiveValue(if (result == null) null else arrayOf(result))
            mFileCallback = null
            mFileCallbackAboveL = null
            return
        }
        mPhotoHelper?.onActivityResult(requestCode, resultCode, data)
        mQrScanHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun ShareWebPageContent(content: String) {
        val wpc = UriBsHelper.getWebPageFromWebBrowser(content)
        activity?.runOnUiThread { shareWebPage(wpc) }
    }

    override fun getPluginContent(json: String) {
        BrowserSchemaProcessor(activity).setResultForPluginContent(json)
    }

    /**
     * 转发/分享：首页用打开时带来的内容，其他页面用网页标题和地址
     */
    override fun doShareMenuAction(webView: WebView) {
        val first = firstPageWebPageContent
        if (first != null && webView.url == first.url)
            shareWebPage(first)
        else
            shareWebPage(null)
    }

    private fun shareWebPage(content: WebPageContent?) {
        try {
            val wpc = content ?: WebPageContent().apply {
                title = mWebView?.title
                url = mWebView?.url
            }
            if (content != null && firstPageWebPageContent == null)
                onFirstPageWebPageContentBack(content)
            FrameApp.instance().uxDelegate.shareContent(activity, wpc, ShareConfig.ShareType.All)
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }
    }

    /**
     * 长按网页中的图片识别二维码
     */
    fun attachQrCodeProcessor() {
        val act = activity ?: return
        val webView = mWebView ?: return
        if (mQrCodeHelper == null)
            mQrCodeHelper = InnerBrowserQrCodeHelper(act, webView)
        mQrCodeHelper?.registerWebView(webView)
    }

    fun detachQrCodeProcessor() {
        mWebView?.let { mQrCodeHelper?.unregisterWebView(it) }
        mQrCodeHelper = null
    }

    companion object {
        const val REQUEST_FILE_CHOOSE = 38660
    }
}
