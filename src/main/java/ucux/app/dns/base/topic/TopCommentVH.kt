/*
 * Renders one comment into the item TextView as "name:text" and makes the name a NameClickSpan.
 * Spans come from and go back to the favNameSpanStack of the shared TopicAdapterContext, so rows
 * reuse span objects instead of creating one on every bind.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.widget.TextView

import ucux.app.components.NameClickSpan
import ucux.frame.emojiutil.EmojiUtil
import ucux.frame.manager.SkinRes
import ucux.impl.TopicCommentDisplay

class TopCommentVH(ctx: Context, val parentCtx: TopicAdapterContext) : RecyclerView.ViewHolder(TopCommentAdapter.createVHView(ctx)) {

    fun bindData(data: TopicCommentDisplay) {
        (itemView as? TextView)?.also {
            // Return the name spans of the previous content to the shared pool for reuse
            val editabble = it.editableText
            // Spans are returned only when the current text is editable; otherwise nothing is
            // pushed, and the stack may be empty below.
            if (editabble != null) {
                val usedSpans = editabble.getSpans(0, it.text.length, NameClickSpan::class.java)
                if (usedSpans != null && usedSpans.isNotEmpty()) {
                    usedSpans.forEach {
                        parentCtx.favNameSpanStack.push(it)
                    }
                }
            }
            val sb = StringBuilder()
            // A null name becomes empty, so the span covers 0..0 and the text starts with ":".
            val userName = data.displayUserName ?: ""
            sb.append(userName)
            val indexStart0 = 0
            val indexEnd0 = userName.length
            // A pooled span is re-pointed at the new range and uid; a new one is built with the
            // theme text colour only when the stack is empty. For the name "Ann", the span covers
            // 0..3 of "Ann:hello".
            val clickSpan = if (!parentCtx.favNameSpanStack.isEmpty()) {
                parentCtx.favNameSpanStack.pop().also {
                    it.changeData(indexStart0, indexEnd0, data.displayUid)
                }
            } else {
                NameClickSpan(indexStart0, indexEnd0, data.displayUid, SkinRes.getThemeTextColor(it.context))
            }
            sb.append(":")
            sb.append(data.displayText)
            val ssb = SpannableStringBuilder(sb.toString())
            ssb.setSpan(clickSpan, clickSpan!!.startIndex, clickSpan!!.endIndex, 0)
            // Emoji conversion runs on the spannable after the name span is set.
            it.text = EmojiUtil.instances().transferEmoji(it.context, ssb)
        }
    }
}
