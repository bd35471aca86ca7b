/*
 * Shows a list of strings as tappable rows in a centred DialogFragment that is five-sevenths of
 * the screen width. Tapping a row passes its text to the callback and dismisses the dialog. Items
 * can be set before showing. isViewInit records whether the content layout exists, so setItems and
 * addItemDynamic also update the visible rows once it does.
 */
package ucux.frame.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import ucux.frame.R
import android.graphics.drawable.ColorDrawable

/**
 * 轻量的一个dialog
 */
class ListDialog : DialogFragment() {

    // Dialog 是否加载结束
    private var isViewInit = false

    // Dialog view
    private lateinit var mContentView: LinearLayout

    // item 点击事件回调
    private var mItemClickCallback: ((String) -> Unit)? = null
    // Dialog 默认显示内容
    private val items = mutableListOf<String>()

    fun setOnItemClickListener(callback: (String) -> Unit): ListDialog {
        mItemClickCallback = callback
        return this
    }

    /**
     * Replaces the whole list. Once the view exists the rows are rebuilt at once; before that the
     * items are only stored and drawn in onViewCreated.
     */
    fun setItems(vararg items: String): ListDialog {
        this.items.clear()
        this.items.addAll(items)
        if (isViewInit) {
            addItemsDynamicView()
        }
        return this
    }

    /**
     * Appends a single row instead of rebuilding, once the view exists.
     */
    fun addItemDynamic(item: String): ListDialog {
        items.add(item)
        if (isViewInit) {
            addItemView(item)
        }
        return this
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.list_dialog_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)  // must be called before super.onActivityCreated
        super.onActivityCreated(savedInstanceState)

        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.attributes.apply {
            gravity = Gravity.CENTER
            dialog.window.attributes = this
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContentView = view?.findViewById(R.id.contentLayout) as LinearLayout

        // The integer division runs first: a 1080-pixel screen gives 1080 / 7 = 154, then 154 * 5
        // = 770 pixels.
        val width = resources.displayMetrics.widthPixels / 7 * 5
        mContentView.layoutParams.apply {
            this.width = width
            mContentView.layoutParams = this
        }

        addItemsDynamicView()
        // This is set only after the first build, so items added earlier are drawn once.
        isViewInit = true
    }

    private fun addItemsDynamicView() {
        // Clearing first stops a rebuild from duplicating rows.
        mContentView.removeAllViews()
        items.forEach {
            addItemView(it)
        }
    }

    private fun addItemView(item: String) {
        val inflater: LayoutInflater = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val itemView = inflater
                .inflate(R.layout.list_dialog_item_view, mContentView, false) as TextView

        itemView.text = item
        itemView.setOnClickListener(itemClickLitener)
        mContentView.addView(itemView)
    }

    /**
     * One listener is shared by every row. The callback gets the row's displayed text, so
     * duplicate items cannot be told apart.
     */
    private val itemClickLitener = View.OnClickListener { v ->
        if (v is TextView) {
            mItemClickCallback?.invoke(v.text.toString())
            dismiss()
        }
    }

}
