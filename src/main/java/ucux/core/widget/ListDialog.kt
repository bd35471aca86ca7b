/*
 * Shows a centered list of strings, one inflated TextView row each; tapping a row passes its text
 * to the callback and dismisses. The strings live in items, and before the view exists the setters
 * only fill that list; onViewCreated builds the rows, after which isViewInit makes setItems
 * rebuild and addItemDynamic append a row at once. Items and callback are not saved, so a
 * recreated dialog starts with an empty list.
 */
package ucux.core.widget

import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import ucux.core.R

class ListDialog : DialogFragment() {

    private val items = mutableListOf<String>()
    private lateinit var mContentView: LinearLayout
    private var isViewInit = false
    private var mItemClickCallback: ((String) -> Unit)? = null
    /**
     * The callback gets the row's displayed text, so rows with equal strings cannot be told apart.
     */
    private val itemClickLitener = View.OnClickListener {
        if (it is TextView) {
            mItemClickCallback?.let { call -> call(it.getText().toString()) }
            dismiss()
        }
    }

    fun setOnItemClickListener(callback: (String) -> Unit): ListDialog {
        this.mItemClickCallback = callback

        return this
    }

    public fun setItems(vararg items: String): ListDialog {
        this.items.clear()
        this.items.addAll(items)
        if(isViewInit) {
            addItemsDynamicView()
        }

        return this
    }

    public fun addItemDynamic(item: String): ListDialog {
        this.items.add(item)
        if(isViewInit) {
            addItemView(item)
        }
        return this
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.list_dialog_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        val windowParams = dialog.window!!.attributes
        windowParams.gravity = Gravity.CENTER
        dialog.window.attributes = windowParams
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContentView = view?.findViewById<LinearLayout>(R.id.contentLayout) as LinearLayout

        // Five-sevenths of the screen width, divided first in integer pixels: 1080 px gives 1080 /
        // 7 = 154, times 5 = 770.
        val width = resources.displayMetrics.widthPixels.div(7).times(5)
        var lp = mContentView.layoutParams
        lp.width = width
        mContentView.layoutParams = lp
        addItemsDynamicView()
        // Set only after the rows exist, so earlier setter calls never touch the lateinit
        // mContentView.
        isViewInit = true
    }

    private fun addItemsDynamicView() {
        // Clearing first keeps the rows matching items when setItems replaces the whole list.
        mContentView.removeAllViews()
        for (item in items) {
            addItemView(item)
        }
    }

    private fun addItemView(item: String) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: TextView = inflater.inflate(R.layout.list_dialog_item_view, mContentView, false) as TextView
        itemView.text = item
        itemView.setOnClickListener(itemClickLitener)
        mContentView.addView(itemView)
    }

}
