/*
 * Wraps an inflated list screen that holds an action button, a SmartRefreshLayout and a
 * RecyclerView, and finds all three once in init. It hands refresh and load-more work to a
 * RefreshLayoutMgr built around that refresh layout. Callers first set up the button and pick
 * refresh-only or refresh-plus-load-more, chaining calls because the setup methods return this.
 * Once data arrives, the finish calls pass straight through to the manager.
 */
package ucux.mdl.common.widget.refresh

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.mdl.common.R

class RefreshListActionButtonMgr(val ctx: Context, val contentView: View) : RefreshLoadMoreView {
    /**
     * Inflates the content view through Factory. A given parent only supplies layout params, so
     * the caller still has to add contentView to a container.
     */
    constructor(ctx: Context, parent: ViewGroup? = null)
            : this(ctx, Factory.createContentView(ctx, parent))

    var actionButton: TextView
        private set

    var refreshLayout: SmartRefreshLayout
        private set

    var recyclerView: RecyclerView
        private set

    var refreshLayoutMgr: RefreshLayoutMgr

    init {
        // The content view has to contain all three ids, because the lookups are stored in
        // non-null properties.
        actionButton = contentView.findViewById(R.id.actionBtn)
        refreshLayout = contentView.findViewById(R.id.shareRefreshLayout)
        recyclerView = contentView.findViewById(R.id.shareRecyclerView)

        // This must come after refreshLayout is assigned, since the manager is built on that view.
        refreshLayoutMgr = RefreshLayoutMgr(refreshLayout)
    }

    fun setActionButton(text: String, onClick: (View) -> Unit): RefreshListActionButtonMgr {
        actionButton.apply {
            this.text = text
            // Setting a listener replaces any earlier one, so only the latest onClick runs.
            setOnClickListener { onClick(it) }
        }
        return this
    }

    /**
     * 初始化仅刷新
     */
    fun initOnlyRefresh(onRefresh: (RefreshLayout) -> Unit) : RefreshListActionButtonMgr {
        // The manager hands over a nullable layout, and !! turns a null into an exception before
        // onRefresh runs.
        refreshLayoutMgr.initOnlyRefresh { onRefresh(it!!) }
        return this
    }

    /**
     * 初始化刷新和加载更多
     */
    fun initRefreshAndLoadMore(onRefresh: (RefreshLayout) -> Unit, onLoadMore: (RefreshLayout) -> Unit): RefreshListActionButtonMgr {
        refreshLayoutMgr.initRefreshAndLoadMore({ onRefresh(it!!) }, { onLoadMore(it!!) })
        return this
    }

    /**
     * 自动刷新
     * @param delayed 延迟几毫秒
     */
    fun startRefresh(delayed: Int = 50) {
        // The delay is in milliseconds, so the default starts the refresh 50 ms after this call.
        refreshLayout.autoRefresh(delayed)
    }


    /**
     * All four finish overloads forward to refreshLayoutMgr without changing their arguments.
     */
    override fun finishRefresh(success: Boolean) {
        refreshLayoutMgr.finishRefresh(success)
    }

    override fun finishRefresh(success: Boolean, hasMore: Boolean) {
        refreshLayoutMgr.finishRefresh(success, hasMore)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayoutMgr.finishLoadMore(success)
    }

    override fun finishLoadMore(success: Boolean, hasMore: Boolean) {
        refreshLayoutMgr.finishLoadMore(success, hasMore)
    }

    private companion object Factory {
        fun createContentView(ctx: Context, parent: ViewGroup? = null): View {
            // With no parent, the XML root's layout params are dropped, so MATCH_PARENT is
            // set for width and height. With a parent, the params come from it and attachToRoot is
            // false, so the caller adds the view.
            return if (parent == null) {
                (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.share_layout_list_actionbtn, null)
                        .apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            } else {
                (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.share_layout_list_actionbtn, parent, false)
            }
        }
    }
}
