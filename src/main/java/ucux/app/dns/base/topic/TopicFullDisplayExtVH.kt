/*
 * Extends the thumbnail topic row into a full row. It inflates a bottom stub holding a floor
 * label, a line of praise names and a top-comment list, then fills them after the base binding
 * runs. The praise-name spans are recycled through `adapterContext.favNameSpanStack`, which is
 * shared by every holder built with that context. Spans detached while rebinding one row can
 * therefore be reused by any row bound later.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import ucux.app.R
import ucux.app.components.NameClickSpan
import ucux.entity.content.BaseContent
import ucux.entity.session.Praise
import ucux.frame.manager.SkinRes
import ucux.model.sns.TopicDisplay

class TopicFullDisplayExtVH : TopicThumbDisplayVH {

    /**
     * These fields are set only inside the `itemView` block, so both constructors need a non-null
     * item view before the fields or `attach` are used.
     */
    lateinit var extStub: ViewStub
    lateinit var floorText: TextView
    lateinit var favText: TextView
    lateinit var commentListView: TopCommentListView
    lateinit var adapterContext: TopicAdapterContext

    constructor(
        ctx: Context,
        parent: ViewGroup?,
        adapterContext: TopicAdapterContext,
        itemCtx: TopicAdapterItemContext
    ) : super(ctx, parent, adapterContext, itemCtx) {
        itemView?.apply {
            extStub = findViewById(R.id.bottom_viewstub) as ViewStub
            // The stub is inflated before the lookups below, which search the item view after the
            // stub has been replaced by its layout.
            extStub.inflate()
            floorText = findViewById(R.id.index_text) as TextView
            floorText.visibility = View.VISIBLE
            favText = findViewById(R.id.zaned_text) as TextView
            // A link movement method lets this text view pass clicks to clickable spans, such as
            // the name spans set in `renderFavText`.
            favText.movementMethod = LinkMovementMethod.getInstance()
            commentListView = findViewById(R.id.commentList) as TopCommentListView
        }
        this.adapterContext = adapterContext
        // Runs after `adapterContext` is stored, so the comment list and the span stack share one
        // context.
        commentListView.attach(adapterContext)
    }

    constructor(
        itemView: View?,
        adapterContext: TopicAdapterContext,
        itemCtx: TopicAdapterItemContext
    ) : super(itemView, adapterContext, itemCtx) {
        this.itemView?.apply {
            extStub = findViewById(R.id.bottom_viewstub) as ViewStub
            extStub.inflate()
            floorText = findViewById(R.id.index_text) as TextView
            floorText.visibility = View.VISIBLE
            favText = findViewById(R.id.zaned_text) as TextView
            favText.movementMethod = LinkMovementMethod.getInstance()
            commentListView = findViewById(R.id.commentList) as TopCommentListView
        }
        this.adapterContext = adapterContext
        commentListView.attach(adapterContext)
    }

    override fun bindData(data: TopicDisplay) {
        super.bindData(data)
        // For example, `floorNo` 3 is shown as "3楼".
        floorText.text = "${data.floorNo}楼"
        renderFavText(favText, data)
        commentListView.bindData(data.top5Comment)
    }

    /**
     * Uses the full-value rendering of the content rather than the base row's version.
     */
    override fun bindRealContent(content: BaseContent) {
        listContentView.bindDataFullValue(content)
    }

    override fun updateForFavClick(data: TopicDisplay) {
        mItemCtx.updateForFavClick(data, true)
    }

    private fun renderFavText(zanedText: TextView, data: TopicDisplay) {
        // Detach the spans from the previous binding and keep them for reuse
        val editabble = zanedText.editableText
        if (editabble != null) {
            val usedSpans = editabble.getSpans(0, zanedText.text.length, NameClickSpan::class.java)
            if (usedSpans.isNotEmpty()) {
                usedSpans.forEach {
                    zanedText.editableText.removeSpan(it)
                    // Pushed spans become free for any holder that shares this `adapterContext`.
                    adapterContext.favNameSpanStack.push(it)
                }
            }
        }

        val praises = data.top5Praises
        if (praises == null || praises.isEmpty()) {
            zanedText.visibility = View.GONE
        } else {
            zanedText.visibility = View.VISIBLE
            val sb = StringBuilder()
            val clickSpans = ArrayList<NameClickSpan>(praises.size)
            var lastEndTime = 0
            // At most five names are shown, and `lastEndTime` tracks the character offset where
            // the next name starts.
            val maxCnt = minOf(5, praises.size)
            for (i in 0..maxCnt - 1) {
                val praise = praises[i]
                // Each name except the last entry of `praises` ends with "、", and the span covers
                // the name plus that separator. For example, with names A, B and C: "A、" spans
                // 0–2, "B、" spans 2–4 and "C" spans 4–5.
                val item = if (i == praises.size - 1) {
                    praise.uName
                } else {
                    "${praise.uName}、"
                }

                val span =
                    if (!adapterContext.favNameSpanStack.empty()) {
                        // A reused span is rebound to the new range and uid. When the stack is
                        // empty, a new span is created using the theme text colour.
                        val forChange = adapterContext.favNameSpanStack.pop()!!
                        forChange.changeData(lastEndTime, lastEndTime + item.length, praise.uid)
                        forChange
                    } else {
                        NameClickSpan(
                            lastEndTime, lastEndTime + item.length,
                            praise.uid, SkinRes.getThemeTextColor(zanedText.context)
                        )
                    }

                lastEndTime += item.length
                clickSpans.add(span)
                sb.append(item)
            }
            // Spans are attached only after the whole name string is built, and their offsets are
            // valid because `ssb` starts with exactly that text.
            val ssb = SpannableStringBuilder(sb.toString())
            clickSpans.forEach { clickSpan ->
                ssb.setSpan(
                    clickSpan, clickSpan.startIndex, clickSpan.endIndex,
                    0
                )

            }
            // The suffix counts `favCnt`, not the number of names shown. For example, `favCnt` 12
            // gives "等12人觉得很赞."
            if (data.favCnt > 5) {
                ssb.append("等")
                ssb.append(data.favCnt.toString())
                ssb.append("人觉得很赞.")
            } else {
                ssb.append("觉得很赞.")
            }
            // The `SPANNABLE` buffer type keeps the name spans attached to the displayed text.
            zanedText.setText(ssb, TextView.BufferType.SPANNABLE)
        }

    }
}
