/*
 * Turns the chosen menu item into a photo capture (request 13) or a pick of up to 4 images
 * (request 11). Either result becomes a list of ImageContent, which is opened in PuzzleActivity
 * (request 14). The PuzzleContent returned from there goes to the result callback.
 */
package ucux.app.sns.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri

import ucux.app.dns.editor.PuzzleActivity
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.entity.content.ContentSupport
import ucux.entity.content.ImageContent
import ucux.entity.content.PuzzleContent

/**
 * Takes a photo or picks up to 4 images, lays them out in the puzzle editor and returns the
 * finished [PuzzleContent].
 */
class PuzzleEditor(editorCtx: EditorContext) : BaseImageEditor<PuzzleContent>(editorCtx) {

    /**
     * Set when a capture starts and read when result 13 comes back.
     */
    private var captureImageUri: Uri? = null

    override fun onChoiceMenuClick(menu: String) {
        when (menu) {
            "拍照" -> captureImageUri = startIntentForCapture(13)
            "从手机相册选择" -> startIntentForPicImages(4, 11)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results for all three request codes stop here, so a cancelled puzzle delivers
        // nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            13 -> {
                // A capture result with no stored Uri throws instead of opening an empty puzzle.
                val uri = captureImageUri ?: throw UnsupportedOperationException("操作失败：图片路径为null")
                startPuzzle(arrayListOf(ContentSupport.newImageContent(ctx, uri)))
            }
            11 -> {
                val images = ArrayList<ImageContent>()
                // Only each picked item's local path is carried over. A missing extra leaves the
                // list empty, and the check below then throws.
                data?.getParcelableArrayListExtra<ImageItem>("extra_data")?.forEach {
                    images.add(ImageContent().apply { localPath = it.localPath })
                }
                if (images.isEmpty()) {
                    throw UnsupportedOperationException("操作失败：图片数量为0")
                }
                startPuzzle(images)
            }
            14 -> {
                val puzzle = data?.getSerializableExtra("extra_result_data") as PuzzleContent?
                puzzle?.let { resultCallback?.invoke(it) }
            }
        }
    }

    private fun startPuzzle(images: ArrayList<ImageContent>) {
        startActivityForResult(PuzzleActivity.newIntent(ctx, images), 14)
    }
}
