/*
 * Adds a camera-or-album choice on top of BaseEditor. start shows an action sheet, and the tapped
 * label goes to the subclass's onChoiceMenuClick. The subclass then calls one of the two launch
 * helpers with its own request code. Results arrive later through onActivityResult, which this
 * class leaves to subclasses.
 */
package ucux.app.sns.editor

import android.net.Uri
import android.support.v4.app.FragmentManager
import com.fenrovio.android.util.intentForCapture
import ucux.app.utils.PBIntentUtl
import ucux.core.app.CoreApp
import ucux.core.mgr.AlertBuilder
import ucux.frame.util.PathUtil
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.frame.util.AppUtil

abstract class BaseImageEditor<T>(editorCtx: EditorContext) : BaseEditor<T>(editorCtx) {

    fun showChoiceAlert(fm: FragmentManager) {
        val SELECT_MENUS = arrayOf("拍照", "从手机相册选择");
        AlertBuilder
                .buildActionSheet(ctx, fm, SELECT_MENUS) { _, which ->
                    try {
                        // The label text is passed rather than the index, so subclasses must match
                        // these exact strings; any exception thrown while launching is shown as an
                        // alert instead of propagating.
                        onChoiceMenuClick(SELECT_MENUS[which])
                    } catch (e: Exception) {
                        CoreApp.instance().funcDelegate.alertException(ctx, e)
                    }
                }
                .show()

    }

    override fun start() {
        showChoiceAlert(editorCtx.editorFragmentManager)
    }

    /**   method   */

    protected abstract fun onChoiceMenuClick(menu: String);

    /**
     * 打开相机获取一张图片
     * @return 图片的文件[Uri]
     */
    protected fun startIntentForCapture(requestCode: Int): Uri {
        // The file is created before the camera starts. The Uri is returned so the caller can keep
        // it for onActivityResult; ImageEditor reads this stored Uri rather than anything in the
        // result Intent.
        val imageUri = createCameraFileUri()
        val intent = intentForCapture(imageUri)
        editorCtx.startActivityForResult(intent, requestCode)
        return imageUri
    }

    private fun createCameraFileUri(): Uri {
        val path = PathUtil.getTempImagePath(editorCtx.ctx)
        val file = AppUtil.createFile(path)
        val uri = Uri.fromFile(file)
        return uri
    }

    /**
     * 打开相册选择N张图片
     * @param limitCount 最大图片数量
     * @param requestCode request code
     * @param currentSelectList 当前已经选择的图片，默认为null
     */
    protected fun startIntentForPicImages(limitCount: Int,
                                          requestCode: Int,
                                          currentSelectList: ArrayList<ImageItem>? = null) {
        val intent = PBIntentUtl.intentForSelectMultiAlbums(
                editorCtx.ctx,
                limitCount,
                currentSelectList)
        editorCtx.startActivityForResult(intent, requestCode)
    }
}
