/*
 * A flow that runs through other screens: a camera or gallery step, then the crop action, then the
 * listener. Each screen starts through ImagePickerContext with its own request code, and each
 * result that comes back into onActivityResult starts the next step. captureFile and cropFile
 * carry the state from a start to its result, so the results must reach the same instance that
 * started the screens. Builder uses a FragmentActivity as the context.
 */
package ucux.core.mgr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

import com.fenrovio.android.util.intentForCapture
import com.fenrovio.android.util.intentForGetContent

import java.io.File

/**
 * Picks one image, from the camera or the gallery, crops it to aspectX:aspectY at
 * outputX x outputY and hands the cropped file's uri to the listener. The host passes its
 * onActivityResult calls on to [onActivityResult].
 */
open class SingleImagePicker(val ipc: ImagePickerContext,
                             val aspectX: Int,
                             val aspectY: Int,
                             val outputX: Int,
                             val outputY: Int,
                             val format: Bitmap.CompressFormat,
                             val circleCrop: Boolean,
                             val listener: OnSingleImagePickResultListener2?) {

    /**
     * Called only when the crop screen has written the output file.
     */
    interface OnSingleImagePickResultListener2 {
        fun onSingleImagePickResult(uri: Uri)
    }

    /**
     * Set just before the camera opens and read when its result arrives; each new capture replaces
     * it.
     */
    private var captureFile: File? = null
    /**
     * Replaced each time a crop starts, so only the latest crop file can be reported.
     */
    private var cropFile: File? = null

    /** Offers camera or gallery. */
    open fun showChoiceSheet() {
        // The first item opens the camera and the second opens the gallery; any other index does
        // nothing.
        AlertBuilder.buildActionSheet(ipc.getCtx(), ipc.getFragmentManager(), arrayOf("拍照", "相册")) { _, index ->
            when (index) {
                0 -> takePhoto()
                1 -> formAlbum()
            }
        }.show()
    }

    fun takePhoto() {
        // The name carries the current time, so each capture goes to a new file, and the camera is
        // given that file's uri.
        val file = newFile("capture")
        captureFile = file
        ipc.startActivityForResult(intentForCapture(Uri.fromFile(file)), REQUEST_CODE_CAPTURE)
    }

    fun formAlbum() {
        ipc.startActivityForResult(intentForGetContent("image/*"), REQUEST_CODE_ALBUM)
    }

    /** Takes the results of the screens this picker started; other request codes are ignored. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed screen ends the flow without calling the listener; the stored
        // files are left as they are.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Crops the file the camera was told to write; if this instance started no capture,
            // nothing happens.
            REQUEST_CODE_CAPTURE -> captureFile?.let { startCrop(Uri.fromFile(it)) }
            // The gallery returns the chosen image's uri in data; a missing uri ends the flow.
            REQUEST_CODE_ALBUM -> data?.data?.let { startCrop(it) }
            // The listener hears only if the crop screen actually wrote the file.
            REQUEST_CODE_CROP -> cropFile?.let { if (it.exists()) listener?.onSingleImagePickResult(Uri.fromFile(it)) }
        }
    }

    private fun startCrop(source: Uri) {
        val file = newFile("crop")
        cropFile = file
        // return-data is false and EXTRA_OUTPUT names the new file, so the crop screen is asked to
        // write there; the read grant covers the source uri.
        val intent = Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra("scale", true)
                .putExtra("circleCrop", circleCrop)
                .putExtra("return-data", false)
                .putExtra("outputFormat", format.toString())
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ipc.startActivityForResult(intent, REQUEST_CODE_CROP)
    }

    private fun newFile(prefix: String): File {
        // The external cache is preferred and the internal cache is used when it is null.
        val dir = ipc.getCtx().externalCacheDir ?: ipc.getCtx().cacheDir
        // PNG gives .png; every other format, including WEBP, gives .jpg. For example, the prefix
        // crop gives crop_<millis>.jpg.
        val ext = if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg"
        return File(dir, "${prefix}_${System.currentTimeMillis()}$ext")
    }

    /** Builds a picker run by an activity; the defaults crop square at 640 x 640 as JPEG. */
    class Builder(private val activity: FragmentActivity) {
        private var aspectX = 1
        private var aspectY = 1
        private var outputX = 640
        private var outputY = 640
        private var format = Bitmap.CompressFormat.JPEG
        private var circleCrop = false
        private var callback: OnSingleImagePickResultListener2? = null

        fun setAspectX(value: Int) = apply { aspectX = value }
        fun setAspectY(value: Int) = apply { aspectY = value }
        fun setOutputX(value: Int) = apply { outputX = value }
        fun setOutputY(value: Int) = apply { outputY = value }
        fun setFormat(value: Bitmap.CompressFormat) = apply { format = value }
        fun setCircleCrop(value: Boolean) = apply { circleCrop = value }
        fun setReturnCallback(value: OnSingleImagePickResultListener2?) = apply { callback = value }

        fun build(): SingleImagePicker {
            val ipc = object : ImagePickerContext {
                override fun getFragmentManager(): FragmentManager = activity.supportFragmentManager
                override fun startActivityForResult(intent: Intent, requestCode: Int) =
                        activity.startActivityForResult(intent, requestCode)
                override fun getCtx(): Context = activity
            }
            // The picker keeps the activity reachable through ipc for as long as the picker lives.
            return SingleImagePicker(ipc, aspectX, aspectY, outputX, outputY, format, circleCrop, callback)
        }
    }

    companion object {
        /**
         * These codes tell the three steps apart in onActivityResult, so the host must not use
         * them for its own requests.
         */
        const val REQUEST_CODE_CAPTURE = 0x3a1
        const val REQUEST_CODE_ALBUM = 0x3a2
        const val REQUEST_CODE_CROP = 0x3a3
    }
}
