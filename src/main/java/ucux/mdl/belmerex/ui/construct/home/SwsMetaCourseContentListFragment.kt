/*
 * Shows meta courses in a grid whose pages come from SwsMetaCourseListGridPresenter, and opens a
 * course's detail screen when an item is tapped. initRecyclerView registers the refresh and
 * load-more callbacks, attaches the adapter, then calls loadInitDataList. That refresh calls the
 * presenter, which answers through renderRefreshMetaCourseListResult (replace the list) or
 * renderLoadMetaCourseListResult (append a page). A tap resolves the item's MetaCourseID and
 * starts the detail screen for a result. onActivityResult then applies a reported delete or rename
 * to the adapter's data. Subclasses change the first load and the empty view through
 * loadInitDataList and updateEmptyViewState.
 */
package ucux.mdl.belmerex.ui.construct.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.ui.construct.detl.SwsMetaCourseInfoActivity
import ucux.mdl.belmerex.ui.share.SwsBaseGridListFragment
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM

/**
 * meta course 内容列表页面
 */
open class SwsMetaCourseContentListFragment : SwsBaseGridListFragment(), SwsMetaCourseListGridView {

    /**
     * Request code for the detail screen; onActivityResult handles only results that come back
     * with this code.
     */
    protected val _REQUEST_CODE_META_COURSE_INFO = 1001

    /**
     * Created on first access with this fragment as its view, so all presenter callbacks land in
     * the render methods below.
     */
    protected val presenter: SwsMetaCourseListGridPresenter by lazy {
        SwsMetaCourseListGridPresenter(this)
    }

    /**
     * Built on first access and needs an attached fragment, because context!! throws when context
     * is null; the adapter itself is the one click listener for every holder.
     */
    protected val adapter: QuickRecycleAdapter<MetaCourseVM, SwsMetaCourseListGridVH> by lazy {
        object : QuickRecycleAdapter<MetaCourseVM, SwsMetaCourseListGridVH>(context!!), View.OnClickListener {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsMetaCourseListGridVH {
                // Each new holder forwards clicks to this adapter, whose onClick maps the view
                // back to an item.
                return SwsMetaCourseListGridVH(context!!, parent).also { it.setOnClickListener(this) }
            }

            override fun onBindViewHolder(holder: SwsMetaCourseListGridVH?, position: Int) {
                getItem(position).let {
                    holder?.bindData(it)
                }
            }

            override fun onClick(v: View?) {
                try {
                    // The clicked view's adapter position selects the item whose MetaCourseID is
                    // opened; any exception while doing this is shown through alertException
                    // instead of propagating.
                    recyclerView.getChildAdapterPosition(v).let {
                        adapter.getItem(it).let {
                            onItemClick(it.MetaCourseID)
                        }
                    }
                } catch (ex: Exception) {
                    CoreApp.instance().funcDelegate.alertException(context, ex)
                }
            }
        }
    }

    /**
     * Called after a new course is created: it schedules a list refresh with startRefresh(1500)
     * and at once opens the new course's detail screen.
     */
    fun refreshForAddNew(metaCourseID: Long) {
        startRefresh(1500)
        onItemClick(metaCourseID)
    }

    internal fun onItemClick(metaCourseID: Long) {
        SwsMetaCourseInfoActivity.newIntent(metaCourseID).let {
            startActivityForResult(it, _REQUEST_CODE_META_COURSE_INFO)
        }
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Default empty text; the header subclass replaces it after calling this method.
        emptyTextView?.text = "还没有任何录课信息～"
    }

    /**
     * Shows the empty text only when the adapter holds no items; called after each replace or
     * non-empty append.
     */
    protected open fun updateEmptyViewState() {
        if (adapter.itemCount > 0) {
            emptyTextView?.visibility = View.GONE
        } else {
            emptyTextView?.visibility = View.VISIBLE
        }
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        super.initRecyclerView(recyclerView)

        // Callbacks are registered before loadInitDataList, so its automatic refresh already
        // reaches the presenter.
        initRefreshAndLoadMore(::onRefresh, ::onLoadMore)
        recyclerView.adapter = adapter

        loadInitDataList()
    }

    protected open fun loadInitDataList() {
        // Triggers the layout's refresh after a 50 ms delay, which calls onRefresh and so
        // presenter.onRefresh.
        refreshLayout.autoRefresh(50)
    }

    protected fun onRefresh(layout: RefreshLayout) {
        presenter.onRefresh()
    }

    protected fun onLoadMore(layout: RefreshLayout) {
        presenter.onLoadMore()
    }

    /**
     * A refresh replaces the whole list, so the empty view is recomputed from the new count.
     */
    override fun renderRefreshMetaCourseListResult(dataList: List<MetaCourseVM>?) {
        try {
            adapter.replaceAll(dataList)
            updateEmptyViewState()
        } catch (e: Throwable) {
        }
    }

    /**
     * Null or empty pages are skipped, so appending never changes the list or the empty view
     * state.
     */
    override fun renderLoadMetaCourseListResult(dataList: List<MetaCourseVM>?) {
        try {
            if (!dataList.isNullOrEmpty()) {
                adapter.addAll(dataList)
                updateEmptyViewState()
            }
        } catch (e: Throwable) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            try {

                when(requestCode) {
                    _REQUEST_CODE_META_COURSE_INFO -> {
                        // A delete removes the course, a name change renames it; other types are ignored.
                        val type = data?.getIntExtra("extra_type", 0)?.orDefault()
                        when(type) {
                            SwsMetaCourseInfoActivity.RESULT_TYPE_DELETE -> {
                                // -1 marks a missing ID, so only IDs of zero or more remove items;
                                // every item with that ID is removed.
                                data!!.getLongExtra("extra_data", -1).orDefault(-1).let { metaCourseID ->
                                    if (metaCourseID >= 0) {
                                        adapter.removeAll { it.MetaCourseID == metaCourseID }
                                    }
                                }
                            }
                            SwsMetaCourseInfoActivity.RESULT_TYPE_NAME_CHANGED -> {
                                val metaCourseID = data!!.getLongExtra("extra_data", -1).orDefault(-1)
                                if (metaCourseID >= 0) {
                                    // A null or empty name ends the handler without changing the
                                    // list.
                                    val newName = data.getStringExtra("extra_string")
                                    if (newName.isNullOrEmpty()) {
                                        return
                                    }
                                    // Only the first item with the matching ID is renamed in
                                    // place; adapter.update then redraws it.
                                    adapter.dataList.firstOrNull {
                                        it.MetaCourseID == metaCourseID
                                    }?.let {
                                        it.MetaCourseName = newName
                                        adapter.update(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
