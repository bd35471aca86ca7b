/*
 * Adapter for a list of TopicCommentDisplay rows. Every row uses the single view type
 * VT_CONTENT_INNER_COMMENT and a TopCommentVH built with the shared TopicAdapterContext, and the
 * holder's bindData fills it.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.util.dip

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.app.R
import ucux.impl.TopicCommentDisplay

class TopCommentAdapter(val ctx: Context,
                        val parentCtx: TopicAdapterContext,
                        comments: List<TopicCommentDisplay> = ArrayList()) : QuickRecycleAdapter<TopicCommentDisplay, TopCommentVH>(ctx, comments) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TopCommentVH {
        return TopCommentVH(ctx, parentCtx)
    }

    override fun onBindViewHolder(holder: TopCommentVH?, position: Int) {
        holder ?: return

        holder.bindData(getItem(position))
    }

    companion object {
        /**
         * Builds a plain TextView whose link movement method lets clickable spans in the text
         * respond to taps. The top and bottom padding are raw pixels; only the left side is
         * converted from dip.
         */
        internal fun createVHView(ctx: Context): TextView {
            return TextView(ctx).apply {
                setTextColor(ctx.resources.getColor(R.color.black_text))
                setPadding(ctx.dip(3f), 8, 0, 8)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ListContentView.VT_CONTENT_INNER_COMMENT
    }
}
