/*
 * Creates the views and content view holders used to render topic content. createLCVH maps a type
 * code to a holder, inflating a layout for some codes and building the view in code for others.
 * createTextView and createMoreView supply plain text views.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import self.lucio.component.ui.widgets.AspectRatioImageView

import ucux.app.R
import ucux.app.info.InfoHolder

object ContentVHFactory {

    fun createTextView(ctx: Context, parent: ViewGroup? = null): TextView {
        // With a parent, the layout is inflated against it without attaching, so its layout params
        // apply; without one, it is inflated with no parent.
        return parent?.let {
            (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_ux_text_view, it, false) as TextView
        } ?: (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_ux_text_view, null) as TextView
    }

    fun createMoreView(ctx: Context): TextView {
        return TextView(ctx).apply {
            setTextColor(ctx.resources.getColor(R.color.blue))
            textSize = 14f
        }
    }

    internal fun createLCVH(ctx: Context, parent: ViewGroup?, type: Int): BaseContentVH {
        // type is the list content type code of the item
        return when (type) {
            // Codes 0 and 11, and any code not listed, all get a TextLCVH.
            0 -> TextLCVH(ctx, parent)
            10 -> MoreLCVH(ctx)
            11 -> TextLCVH(ctx, parent)
            12 -> {
                ImageLCVH(AspectRatioImageView(ctx).apply { scaleType = ImageView.ScaleType.FIT_XY })
            }
            // Codes 13 to 15 inflate their layouts against parent without attaching; parent may be
            // null here.
            13 -> ImgVoiceLCVH((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.adapter_dns_editor_content_audio, parent, false))
            14 -> PuzzleLCVH((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.adapter_dns_editor_content_puzzle, parent, false))
            15 -> VideoLCVH((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.adapter_dns_editor_content_video, parent, false))
            16 -> VoiceLCVH(ctx)
            17 -> FileLCVH(ctx)
            18 -> WebPageLCVH(ctx)
            19 -> GridImageLCVH(ctx)
            101 -> InfoHolder.InfoPBContentHolder(ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            else -> TextLCVH(ctx, parent)
        }
    }

}
