/*
 * Shows up to three pinned topics as a vertical list of tappable text rows, hiding itself whenever
 * it holds no rows. bindData rebuilds all rows, while addData and removeData change one at a time,
 * and each ends in resetVisibility so visibility follows the row count. Each row keeps its
 * TopicDisplay as its view tag, which removeData reads to find rows to drop.
 */
package ucux.app.sns.editor.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ucux.app.R
import ucux.frame.emojiutil.EmojiUtil
import ucux.model.sns.TopicDisplay

/**
 * 置顶主题
 */
class TopTopicView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Row cap: bindData truncates to it and addData refuses new rows once it is reached.
     */
    val MAX_ITEM_COUNT = 3

    init {
        initViews()
    }

    private fun initViews() {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL

        setDividerDrawable(getContext().resources.getDrawable(R.drawable.divider_horizontal_gray_1px))
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)

        setBackgroundResource(R.color.white)
    }

    fun bindData(topics: List<TopicDisplay>?,
                 itemClick: (TopicDisplay) -> Unit,
                 itemLongClick: (TopicDisplay) -> Unit) {
        // Clearing first makes every call a full rebuild; a null list leaves no rows and the view
        // goes GONE.
        removeAllViews()
        topics?.let {
            // For example, five topics give min(3, 5) = 3 rows, the first three in list order.
            var itemCount = Math.min(MAX_ITEM_COUNT, it.size)
            for (i in 0 until itemCount) {
                addTopView(it[i], itemClick, itemLongClick)
            }
        }
        resetVisibility()
    }

    private fun resetVisibility() {
        visibility = if (childCount <= 0) View.GONE else View.VISIBLE
    }

    fun addData(data: TopicDisplay,
                itemClick: (TopicDisplay) -> Unit,
                itemLongClick: (TopicDisplay) -> Unit) {
        // At the cap the new topic is dropped without notice and visibility is left unchanged.
        if (childCount < MAX_ITEM_COUNT) {
            addTopView(data, itemClick, itemLongClick)
            resetVisibility()
        }
    }

    fun removeData(data: TopicDisplay) {
        // walk backwards so removing a child doesn't shift the ones still to visit
        for (i in childCount - 1 downTo 0) {
            var view: View = getChildAt(i)
            (view.tag as? TopicDisplay)?.let {
                // Rows match by comparatorID, not identity, and every matching row is removed, not
                // only the first.
                if (it.comparatorID == data.comparatorID)
                    removeView(view)
            }
        }
        resetVisibility()
    }

    private fun addTopView(data: TopicDisplay,
                           itemClick: (TopicDisplay) -> Unit,
                           itemLongClick: (TopicDisplay) -> Unit): View {
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view = inflater.inflate(R.layout.view_circle_list_zdtz, this, false)
        var tView = view.findViewById(R.id.zdtz_text) as TextView
        // A null realContentEntity or desc falls back to an empty string before emoji conversion.
        tView.text = EmojiUtil.instances().transferEmoji(context, data.realContentEntity?.desc ?: "")
        view.tag = data
        view.setOnClickListener { itemClick(data) }
        view.setOnLongClickListener {
            itemLongClick(data)
            // Returning true consumes the long press.
            true
        }
        view.setBackgroundResource(R.drawable.slt_pressed_white_gray)
        addView(view)
        return view
    }
}
