/*
 * Builds a frame that inflates a layout holding a SmartRefreshLayout, a RecyclerView and an
 * empty-state TextView, and wraps the refresh layout in a RefreshLayoutMgr. Subclasses extend
 * initViews, and a TextBookAdapter must be supplied through setAdapter before the list or the
 * empty state is used.
 */
package ucux.mdl.belmerex.ui.share.chapter.book.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import ucux.mdl.common.widget.refresh.RefreshLayoutMgr
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.chapter.book.TextBookAdapter

open class TextBookListView : FrameLayout {

    var realContentView: View
        private set
    var refreshLayout: SmartRefreshLayout
        private set
    var recyclerView: RecyclerView
        private set
    protected var mRefreshMgr: RefreshLayoutMgr
    protected var emptyTextView: TextView
    protected lateinit var adapter: TextBookAdapter

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All constructors end here, and a null context fails on the !! before anything is inflated.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching and then added explicitly, so realContentView is the inflated
        // root rather than this frame.
        realContentView = inflater.inflate(R.layout.share_layout_smart_refresh_empty, this, false)
        addView(realContentView)
        recyclerView = realContentView.findViewById<View>(R.id.shareRecyclerView) as RecyclerView
        refreshLayout = realContentView.findViewById<View>(R.id.shareRefreshLayout) as SmartRefreshLayout
        emptyTextView = realContentView.findViewById<View>(R.id.empty_view) as TextView
        // The manager is created before initViews because subclass overrides use it there.
        mRefreshMgr = RefreshLayoutMgr(refreshLayout)
        initViews()
    }

    protected open fun initViews() {
        emptyTextView.text = "无相关教材信息"
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDecorationLinearColor(1, resources.getColor(R.color.divider_gray)))
        }
    }

    open fun updateEmptyViewState() {
        // Reads the lateinit adapter, so calling this before setAdapter throws.
        emptyTextView.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    /**
     * Returns this so that setup calls can be chained.
     */
    open fun setAdapter(adapter: TextBookAdapter): TextBookListView {
        this.adapter = adapter
        recyclerView.adapter = adapter
        return this
    }

    protected fun isAdapterInit(): Boolean {
        // Lets subclasses check the lateinit adapter without triggering the uninitialized-access
        // exception.
        return ::adapter.isInitialized
    }

}
