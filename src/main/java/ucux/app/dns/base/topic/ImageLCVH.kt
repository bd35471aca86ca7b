/*
 * Shows one image in a content list. bindContent loads a thumbnail and keeps the ImageContent in
 * the view tag, and a tap reads that tag back to open an image scan. Any other content hides the
 * view and clears the tag.
 */
package ucux.app.dns.base.topic

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import ucux.app.R
import ucux.app.utils.PBIntentUtl
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.model.ScanEntity
import ucux.entity.content.BaseContent
import ucux.entity.content.ImageContent
import ucux.entity.content.getThumbUrl
import ucux.frame.app.showExceptionMsg

class ImageLCVH(val view: ImageView) : BaseContentVH(view) {

    init {
        view.apply {
            // four fifths of the screen width
            val width = context.resources.displayMetrics.widthPixels / 5 * 4
            layoutParams = layoutParams?.also {
                it.width = width
            } ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

            setOnClickListener {v->
                onImageClick(v)
            }
        }
    }

    private fun onImageClick(v: View?) {
        v ?: return

        val ctx = v.context ?: return

        try{
            // A missing or non-image tag ends the tap without any message.
            val content = v.getTag(R.id.tag_data) as? ImageContent ?: return

            PBIntentUtl.runImageScan(v.context, ScanEntity.newEntity(content))
        } catch (ex: Exception){
            ex.printStackTrace()
            ex.showExceptionMsg(ctx)
        }
    }

    override fun bindContent(data: BaseContent) {
        // Cancelling first stops a pending load for an earlier item from landing in this recycled
        // view.
        ImageLoader.cancel(view)
        if (data is ImageContent) {
            view.apply {
                visibility = View.VISIBLE
                ImageLoader.load(data.getThumbUrl(640), this, R.drawable.ph_img_loading)
                setTag(R.id.tag_data, data)
            }
        } else {
            view.apply {
                setTag(R.id.tag_data, null)
                visibility = View.GONE
            }
        }
    }
}
