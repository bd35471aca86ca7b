/*
 * Builds and drives one tag chip view for a flow layout, showing the tag text and a delete icon.
 * bindValue stores the text and resets the chip to its unfocused look. requestFocusOnTouchImpl and
 * clearFocusImpl switch the look and the isSelected flag together, taking text colors from the
 * listener. A tap does not change the state itself: it reports select or unselect to the listener,
 * which decides whether to call the focus methods.
 */
package ucux.mdl.personal.share.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.android.util.dip

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.frame.util.AppUtil
import ucux.mdl.personal.R

open class TagItemHolder(val ctx: Context, val listener: TagItemListener, parent: ViewGroup) {

    var isSelected: Boolean = false
    /**
     * Read in init and on every focus change; when false the delete icon stays hidden in both
     * states.
     */
    protected open val isEnableDeleteView: Boolean = true
    var data: String = ""
        private set
    val itemView: View
    private val tvContent: TextView
    private val ivDel: ImageView

    init {

        val inflate = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        itemView = inflate.inflate(R.layout.item_share_tag, parent, false)
        tvContent = itemView.findViewById(R.id.tv_label) as TextView
        tvContent.setOnClickListener { v -> onTagItemClick(v) }
        ivDel = itemView.findViewById(R.id.iv_del) as ImageView
        if (!isEnableDeleteView)
            ivDel.visibility = View.GONE
        val lp = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // This gives a 2dp margin on all four sides, so two adjacent chips sit 4dp apart.
        val margin = dip(ctx, 2)
        lp.setMargins(margin, margin, margin, margin)

        itemView.layoutParams = lp
    }

    fun bindValue(text: String) {
        data = text
        tvContent.text = text
        // Rebinding always leaves the chip unselected, even if it was focused before.
        clearFocusImpl()
    }

    fun requestFocusOnTouchImpl() {
        isSelected = true

        tvContent.setTextColor(listener.tagItemFocusedTextColor)
        if (isEnableDeleteView)
            ivDel.visibility = View.VISIBLE
        itemView.setBackgroundResource(R.drawable.bg_label_focus)
    }

    fun clearFocusImpl() {
        isSelected = false

        tvContent.setTextColor(listener.tagItemTextColor)
        if (isEnableDeleteView)
            ivDel.visibility = View.GONE
        itemView.setBackgroundResource(R.drawable.bg_label)

    }


    /**
     * The choice depends on isSelected: a selected chip reports an unselect and an unselected chip
     * reports a select. Listener errors are printed and shown to the user instead of propagating.
     */
    private fun onTagItemClick(v: View) {
        try {
            if (isSelected) {
                listener.onTagItemUnSelected(data)
            } else {
                listener.onTagItemSelected(data)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(ctx, e)
        }
    }
}
