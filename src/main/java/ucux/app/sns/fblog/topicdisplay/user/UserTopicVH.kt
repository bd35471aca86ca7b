/*
 * A RecyclerView holder for one row in the user topic list. It inflates the row layout and looks
 * up the avatar, name, date and content views once, in the constructor. It shares the adapter
 * context's view pool with the nested content list and sends row clicks to the adapter context.
 * bindData then fills those cached views from a TopicWithRoomDisplay each time the row is reused.
 */
package ucux.app.sns.fblog.topicdisplay.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.app.R
import ucux.app.dns.base.topic.ListContentView
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.model.sns.fblog.TopicWithRoomDisplay

class UserTopicVH : RecyclerView.ViewHolder {

    private val avatarImage: ImageView
    private val nameText: TextView
    private val dateText: TextView
    private val contentView: ListContentView

    companion object {
        private fun inflateItem(adapterCtx: UserTopicIndexAdapterContext, parent: ViewGroup?): View {
            // The inflater comes from the adapter context's Context. Passing false leaves
            // attaching the view to the RecyclerView itself.
            val layoutInflater = adapterCtx.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return layoutInflater.inflate(R.layout.item_topic_user_more_display, parent, false)
        }
    }

    @JvmOverloads
    constructor(adapterCtx: UserTopicIndexAdapterContext, parent: ViewGroup? = null)
            : super(inflateItem(adapterCtx, parent)) {
        this.avatarImage = itemView.findViewById(R.id.user_pic) as ImageView
        this.nameText = itemView.findViewById(R.id.user_name) as TextView
        this.dateText = itemView.findViewById(com.coinsight.xyq.R.id.date_text) as TextView
        this.contentView = itemView.findViewById(R.id.listContentView) as ListContentView

        // Because every row uses the adapter context's pool, nested content items can reuse views
        // across rows.
        contentView.setRecycledViewPool(adapterCtx.viewPool)
        // A click anywhere on the row is passed, together with the clicked view, to the adapter
        // context's onAdapterItemClick.
        this.itemView.setOnClickListener(adapterCtx::onAdapterItemClick)
    }

    fun bindData(data: TopicWithRoomDisplay) {
        avatarImage.loadImageUrl(data.pic, data.defaultPic)
        nameText.text = data.name
        dateText.text = data.dateContent

        val contentEntity = data.realContentEntity
        // Rows are recycled, so both branches rebind the content view. A null entity calls
        // bindData(null), and anything else goes to bindDataFullValue.
        when {
            contentEntity == null -> contentView.bindData(null)
            else -> {
                contentView.bindDataFullValue(contentEntity)
            }
        }
    }
}
