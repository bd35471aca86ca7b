package ucux.frame.manager

import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.core.integration.imageloader.ImageLoader
import ucux.core.integration.imageloader.ImageLoaderBitmapListener
import ucux.frame.FrameApp
import ucux.frame.util.AppUtil

/**
 * Loads an image as a bitmap and reads the QR code in it; the text found goes to the app delegate.
 */
open class ImageScanQrCodeHelper(private val activity: FragmentActivity) {

    open fun getCtx(): FragmentActivity = activity

    fun getBitmap(url: String?, width: Int, height: Int, listener: ImageLoaderBitmapListener) {
        ImageLoader.saveBitmapToFile(getCtx(), url, width, height, listener)
    }

    /** Decodes off the main thread; [callback] gets the text, empty when the image holds no QR code. */
    fun resolveBitmapForQrCode(bmp: Bitmap, callback: (String) -> Unit) {
        Observable.fromCallable { decode(bmp) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, { callback("") })
    }

    /** Decodes now and hands the text to the app, or tells the user nothing was found. */
    fun resolveBitmapForQrCodeImmediately(bmp: Bitmap) {
        val result = decode(bmp)
        if (result.isEmpty()) {
            AppUtil.showToast(getCtx(), "未识别到二维码")
        } else {
            FrameApp.instance().uxDelegate.handleQRResult(getCtx(), result)
        }
    }

    private fun decode(bmp: Bitmap): String {
        val pixels = IntArray(bmp.width * bmp.height)
        bmp.getPixels(pixels, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        val source = RGBLuminanceSource(bmp.width, bmp.height, pixels)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
