/*
 * Lets the user take one photo or pick up to imageLimitCount album images, then reports them
 * through resultCallback as a list of ImageContent.
 */
package ucux.app.sns.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ucux.entity.content.ContentSupport
import ucux.entity.content.ImageContent
import ucux.app.pbcoms.imageprovider.ImageItem

class ImageEditor(editorCtx: EditorContext,
                  val imageLimitCount: Int = 9)
    : BaseImageEditor<List<ImageContent>>(editorCtx) {

    /**
     * Set when the camera is launched and read when request code 12 returns, since the photo is
     * located through this Uri.
     */
    private var captureImageUri: Uri? = null


    /**
     * @inheritDoc
     */
    override fun onChoiceMenuClick(menu: String) {
        // Labels other than the two menu strings do nothing.
        when (menu) {
            "拍照" -> captureImageUri = startIntentForCapture(12)
            "从手机相册选择" -> startIntentForPicImages(imageLimitCount, 10)
        }
    }

    /**
     * @inheritDoc
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        // Any other request code with RESULT_OK is ignored.
        when (requestCode) {
            12 -> {
                if (captureImageUri == null) {
                    throw UnsupportedOperationException("操作失败：图片路径为null")
                }
                val image = ContentSupport.newImageContent(ctx, captureImageUri!!)
                // A camera result always yields a one-item list.
                onImageContentResult(arrayListOf(image))
            }
            10 -> {
                // Only localPath and schemaPath are copied from each ImageItem; a missing extra or
                // an empty list throws.
                val images = data?.getParcelableArrayListExtra<ImageItem>("extra_data")?.map {
                    ImageContent().apply {
                        localPath = it.localPath
                        schemaPath = it.schemaPath
                    }
                }
                if (images == null || images.isEmpty()) {
                    throw UnsupportedOperationException("操作失败：图片数量为0")
                }
                onImageContentResult(images)
            }

        }
    }

    private fun onImageContentResult(images: List<ImageContent>) {
        resultCallback?.invoke(images)
    }
}
