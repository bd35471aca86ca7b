/*
 * Shows the topic itself as the first row of a comment list. It reuses the topic display holder's
 * views, shows a floor label, hides the favorite check box and removes the row's click handlers.
 * bindData fills the avatar, name, date, hot tag, reply label, floor text and content from one
 * TopicDisplay.
 */
package ucux.app.dns.base.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R
import ucux.app.dns.base.topic.BaseTopicDisplayVH
import ucux.app.dns.base.topic.TopicAdapterItemContext
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.model.sns.TopicDisplay

class CommentHeadTopicVH(ctx: Context, parent: ViewGroup?, parentCtx: TopicAdapterItemContext)
        : BaseTopicDisplayVH(ctx, parent, parentCtx) {

    lateinit var floorText: TextView
    /**
     * bindData writes to the views only while this flag is false.
     */
    var isUiValueSet = false

    init {
        floorText = itemView.findViewById(R.id.index_text) as TextView
        floorText.visibility = View.VISIBLE
        favCheck.visibility = View.GONE
        // Passing null removes any click and long-click listener on the whole row, so tapping the
        // header row itself does nothing.
        itemView.setOnClickListener(null)
        itemView.setOnLongClickListener(null)
    }

    override fun bindData(data: TopicDisplay) {
        if (!isUiValueSet) {
            loadImageUrl(avatarImage as ImageView, data.pic, data.defaultPic)
            nameText.text = data.name
            dateText.text = data.dateString
            tagView.visibility = if (data.isHotArtical) View.VISIBLE else View.GONE

            leavText.tag = data
            leavText.text = "回复"

            // With floorNo 3 the label reads 3楼.
            floorText.text = "${data.floorNo}楼"

            val content = data.realContentEntity
            if (content == null) {
                // A missing content entity is still passed to the content view as null, while a
                // present one goes through bindDataFullValue.
                listContentView.bindData(null)
            } else {
                listContentView.bindDataFullValue(content)
            }
        }
    }

    override fun updateForFavClick(data: TopicDisplay) = mItemCtx.updateForFavClick(data, true)
}
