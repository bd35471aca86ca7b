/*
 * Binds a video entry to a thumbnail image, and a tap on the row starts ShowVideoActivity with the
 * local and remote addresses and the length.
 */
package ucux.app.dns.base.topic

import android.view.View
import android.widget.ImageView
import ucux.app.R
import ucux.app.activitys.ShowVideoActivity
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.content.BaseContent
import ucux.entity.content.VideoContent

/**
 * A video entry: its thumbnail; a tap plays it.
 */
class VideoLCVH(view: View) : BaseContentVH(view) {

    private val ivThumb = view.findViewById(R.id.ivThumb) as ImageView

    override fun bindContent(data: BaseContent) {
        // For content of any other type, the method returns before either the image or the click
        // listener is set.
        val video = data as? VideoContent ?: return
        // The server thumbnail is used first; the local one is used only when thumbImg is null,
        // not when it is empty.
        ImageLoader.load(video.thumbImg ?: video.localThumbUrl, ivThumb, R.drawable.ph_img_loading)
        itemView.setOnClickListener {
            val ctx = it.context
            ctx.startActivity(ShowVideoActivity.newIntent(ctx, video.localDataUrl.orEmpty(), video.dataUrl.orEmpty(), video.length))
        }
    }
}
