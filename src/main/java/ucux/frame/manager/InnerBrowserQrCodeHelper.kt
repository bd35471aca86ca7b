/*
 * Hooks a WebView's long press so that pressing an image loads it at 240x240, tries to decode a QR
 * code from it, and offers a one-item list dialog whose tap passes the decoded text to the app's
 * delegate. The listeners only fire after registerWebView attaches them to a view, and
 * unregisterWebView detaches them again. The decoded text waits in mQrContent between decoding and
 * the dialog tap, and is cleared once handled so a repeated tap does nothing.
 */
package ucux.frame.manager

import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

import com.fenrovio.util.orDefault

import ucux.core.integration.imageloader.ImageLoaderBitmapListener
import ucux.core.mgr.AlertBuilder
import ucux.core.widget.ListDialog
import ucux.frame.FrameApp

class InnerBrowserQrCodeHelper(private val ctx: FragmentActivity, val webView: WebView) :
        ImageScanQrCodeHelper(ctx), View.OnTouchListener, View.OnLongClickListener {

    override fun getCtx(): FragmentActivity {
        return ctx
    }

    private var isRegister = false
        set(value) {
            field = value
        }

    fun isRegister(): Boolean {
        return isRegister
    }

    fun registerWebView(view: View) {
        isRegister = true;
        view.setOnTouchListener(this);
        view.setOnLongClickListener(this);
    }

    fun unregisterWebView(view: View) {
        isRegister = false
        view.setOnTouchListener(null);
        view.setOnLongClickListener(null);
    }

    private var mTouchX: Float = 0f
    private var mTouchY: Float = 0f

    /**
     * Returns false so the touch is not consumed and the WebView still scrolls and clicks as
     * usual.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        mTouchY = event?.rawY.orDefault()
        mTouchX = event?.rawX.orDefault()
        return false
    }


    /**
     * Returns true only when the hit is a plain image or an image inside a link, which consumes
     * the long press; any other hit returns false and keeps the default behaviour. The image loads
     * asynchronously, so this returns before any decoding happens.
     */
    override fun onLongClick(v: View?): Boolean {
        var flag = false
        val result = webView.hitTestResult
        if (result != null) {
            val type = result.type //WebView点击的类型
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                val url = result.extra
                // A null bitmap or a load failure ends the flow quietly with no dialog.
                getBitmap(url, 240, 240, object : ImageLoaderBitmapListener {
                    override fun onImageFileLoadSuccess(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            process(bitmap)
                        }
                    }

                    override fun onImageFileLoadFailed(e: Exception?) {
                        e?.printStackTrace()
                    }
                })
                flag = true
            }
        }
        return flag
    }

    private fun process(bmp: Bitmap) {
        // The result is stored even when empty, but the dialog only opens for non-empty text.
        resolveBitmapForQrCode(bmp) {
            mQrContent = it
            if (it.isNotEmpty()) {
                showQrCodeResolveDialog()
            }
        }
    }

    private var mQrContent: String? = null

    private fun showQrCodeResolveDialog() {
        val fm = ctx.supportFragmentManager
        // Any list dialog still showing under the same tag is dismissed first, so repeated long
        // presses don't stack dialogs.
        val fragmentCache = fm.findFragmentByTag("LIST_DIALOG_TAG")
        if (fragmentCache is ListDialog) {
            fragmentCache.dismiss()
        }

        // The selected item text is ignored and mQrContent is used instead; nulling it after
        // dispatch means only the first tap acts.
        val function: (String) -> Unit = {
            if (null != mQrContent && mQrContent!!.isNotEmpty()) {
                FrameApp.instance().uxDelegate.handleQRResult(getCtx(), mQrContent)
                mQrContent = null
            }
        }
        val dialog = AlertBuilder.createListDialog(arrayOf("识别图中二维码")) { function(it) }
        dialog.show(fm, "LIST_DIALOG_TAG")
    }
}
