/*
 * Stacks a progress view and a message text inside one frame and switches between them. Both
 * children are inflated and added once in init. Each show method first makes the frame visible
 * again, then shows one child and hides the other. hideMultiState hides only the frame and leaves
 * the children as they were.
 */
package ucux.mdl.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ucux.mdl.common.R

class MultiStateView : FrameLayout, MultiStateInteraction {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    lateinit var mProgressBar: View
    lateinit var mStateText: TextView

    /**
     * Every show method calls this so that content reappears after hideMultiState has hidden the
     * whole frame.
     */
    private fun checkSelfVisibility() {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    }

    init {
        val vInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mProgressBar = vInflater.inflate(
                R.layout.share_view_loading_process_bar, this, false)

        mStateText = vInflater.inflate(
                R.layout.share_view_empty_view_text, this, false) as TextView

        // The progress view is added last, so it draws above the text if both are visible.
        addView(mStateText)
        addView(mProgressBar)
    }

    override fun showMultiStateLoading() {
        checkSelfVisibility()
        mProgressBar.visibility = View.VISIBLE
        mStateText.visibility = View.GONE
    }

    override fun hideMultiStateLoading() {
        // This leaves both the text and the frame's own visibility unchanged.
        mProgressBar.visibility = View.GONE;
    }

    override fun showMultiStateText(text: String) {
        checkSelfVisibility()
        mStateText.text = text
        mStateText.visibility = View.VISIBLE
        mProgressBar.visibility = View.GONE
    }

    override fun showMultiStateText(text: String, onClick: ((View) -> Unit)?) {
        showMultiStateText(text)
        // a null onClick clears any previous listener
        mStateText.setOnClickListener(onClick)
    }

    override fun hideMultiState() {
        visibility = View.GONE
    }
}
