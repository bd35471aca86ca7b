/*
 * Shows the followed rooms as a list of title rows with an image, a name and a one-line
 * description. The holder's click listener reports only the clicked view, so the owner must turn
 * that view back into a position and a Room. Binding sets the description's visibility in both
 * cases because holders are reused across rows.
 */
package ucux.app.sns.fblog.room.session

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import ucux.app.R
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.session.blog.Room
import ucux.mdl.common.widget.listtitle.ListTitleVH

internal class RoomSessionIndexAdapter: QuickRecycleAdapter<Room, ListTitleVH>
{
    /**
     * Receives the clicked row view, not a position or a Room.
     */
    private val onItemClick:(View)->Unit

    constructor(ctx: Context, onItemClick:(View) -> Unit) : super(ctx)
    {
        this.onItemClick = onItemClick
    }

    constructor(ctx: Context, datas: List<Room>, onItemClick:(View) -> Unit) : super(ctx, datas)
    {
        this.onItemClick = onItemClick
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH {
        var holder = ListTitleVH(mCtx, parent);
        // Descriptions are cut to one line and end with an ellipsis.
        holder.descText.maxLines = 1
        holder.descText.ellipsize = TextUtils.TruncateAt.END
        holder.arrowView?.visibility= View.VISIBLE
        // One listener per holder, set at creation, so binding never adds another listener.
        holder.setOnClickListener({ onItemClick(it) })
        return holder
    }

    override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
        if (holder != null)
            bindHolderValue(holder, getItem(position))
    }

    private fun bindHolderValue(holder:ListTitleVH,room: Room)
    {
        // Shows the room placeholder drawable as the image fallback for the row.
        loadImageUrl(holder.imageView,room.pic,R.drawable.placeholder_room)
        holder.headingText.text = room.name
        room.desc.let {
            holder.descText.apply {
                // Null and empty descriptions are treated alike and the line is removed from
                // layout.
                if (it.isNullOrEmpty())
                {
                    visibility = View.GONE
                }
                else
                {
                    // The row may have been hidden by an earlier bind of a recycled holder, so it
                    // is made visible again here.
                    if (visibility != View.VISIBLE)
                        visibility = View.VISIBLE
                    text = it
                }
            }
        }
    }
}
