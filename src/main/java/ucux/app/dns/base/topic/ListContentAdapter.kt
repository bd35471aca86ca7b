/*
 * Feeds a ListContentView. Each BaseContent's type is mapped to a view-type code from
 * ListContentView, ContentVHFactory builds a holder for that code, and the holder's bindContent
 * fills it.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.entity.content.BaseContent
import ucux.enums.ContentType

class ListContentAdapter(
        val ctx: Context,
        contents: List<BaseContent> = ArrayList()
) : QuickRecycleAdapter<BaseContent, BaseContentVH>(ctx, contents) {


    /**
     * viewType is the code that getItemViewType below returns, so any code added there reaches the
     * factory unchanged.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseContentVH {
        return ContentVHFactory.createLCVH(ctx, parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseContentVH?, position: Int) {
        holder ?: return
        holder.bindContent(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Maps a content type to a row kind. Four types (SingleWebPage, MultiWebpage, Webpage and
        // VCard) all yield VT_CONTENT_WEBPAGE (18), so a VCard item gets the web-page row. Any
        // type not listed yields VT_UNKNOW (0).
        return when (item.type) {
            ContentType.More -> ListContentView.VT_CONTENT_MORE
            ContentType.Text -> ListContentView.VT_CONTENT_TEXT
            ContentType.Image -> ListContentView.VT_CONTENT_IMAGE
            ContentType.ImgVoice -> ListContentView.VT_CONTENT_IMGVOICE
            ContentType.Puzzle -> ListContentView.VT_CONTENT_PUZZLE
            ContentType.Video -> ListContentView.VT_CONTENT_VIDEO
            ContentType.Voice -> ListContentView.VT_CONTENT_VOICE
            ContentType.File -> ListContentView.VT_CONTENT_FILE
            ContentType.Info -> ListContentView.VT_CONTENT_INFOCONTENT
            ContentType.SingleWebPage,
            ContentType.MultiWebpage,
            ContentType.Webpage,
            ContentType.VCard -> ListContentView.VT_CONTENT_WEBPAGE
            ContentType.GridImage -> ListContentView.VT_CONTENT_GRID_IMAGE
            else -> ListContentView.VT_UNKNOW
        }
    }

}
