package easy.app.page

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A frame that shows its own content (the children it was given) or one of its pages over it:
 * pages added with addPageView, a loading page, or a text page (e.g. an empty list or an error,
 * optionally tappable to retry).
 */
class MultiStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private val pages = LinkedHashMap<Int, EasyPageView>()
    private var loadingPage: EasyLoadingView? = null
    private var textView: TextView? = null

    fun addPageView(page: EasyPageView) {
        pages[page.pageViewType] = page
        val view = page.contentView
        (view.parent as? ViewGroup)?.removeView(view)
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the page of [pageViewType]; [hideOthers] hides every other page. */
    fun showPageViewView(pageViewType: Int, hideOthers: Boolean) {
        if (hideOthers) {
            pages.values.filter { it.pageViewType != pageViewType }.forEach { it.hidePageView() }
            textView?.visibility = View.GONE
        }
        val page = pages[pageViewType] ?: return
        page.showPageView()
        page.contentView.bringToFront()
    }

    fun showMultiStateLoading() {
        val page = loadingPage ?: EasyLoadingView(context).also {
            loadingPage = it
            addPageView(it)
        }
        textView?.visibility = View.GONE
        showPageViewView(page.pageViewType, false)
    }

    fun hideMultiStateLoading() {
        loadingPage?.hidePageView()
    }

    fun showMultiStateText(text: String) = showMultiStateText(text, null)

    /** Shows [text] over the content; with [onClick] the text can be tapped. */
    fun showMultiStateText(text: String, onClick: ((View) -> Unit)?) {
        hideMultiStateLoading()
        val tv = textView ?: TextView(context).also {
            it.gravity = Gravity.CENTER
            it.setBackgroundColor(0xFFFFFFFF.toInt())
            textView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        tv.text = text
        if (onClick != null) tv.setOnClickListener { v -> onClick(v) } else tv.setOnClickListener(null)
        tv.isClickable = onClick != null
        tv.visibility = View.VISIBLE
        tv.bringToFront()
    }

    /** Back to the content: hides the loading and text pages. */
    fun hideMultiState() {
        hideMultiStateLoading()
        textView?.visibility = View.GONE
    }
}
