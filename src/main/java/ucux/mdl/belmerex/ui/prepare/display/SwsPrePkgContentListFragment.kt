/*
 * Shows a paged list of preparation packages with pull-to-refresh and load-more. The fragment
 * lazily creates a presenter with itself as the view, and an adapter whose rows send clicks to
 * overridable handlers. initRecyclerView sets up the list and then starts the first refresh. The
 * presenter answers through renderRefreshPrePkgList, which replaces all rows, or
 * renderLoadMorePrePkgList, which appends rows. Both then show or hide the empty hint. Subclasses
 * can change the presenter, adapter, hint text and click behaviour.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.mdl.common.widget.listtitle.ListTitleDecoration
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

/**
 * Desc 备课包内容列表界面基类
 */
open class SwsPrePkgContentListFragment : RefreshFragment2(), SwsPrePkgContentListView {
    internal open val mPresenter: SwsPrePkgContentListPresenter by lazy { SwsPrePkgContentListPresenter(this) }
    /**
     * Lazy, so it is built on first use in initRecyclerView; context!! throws if the fragment is
     * not attached at that moment.
     */
    internal open val mAdapter: QuickRecycleAdapter<PrePkgDetlVM, ListTitleVH> by lazy {
        object : QuickRecycleAdapter<PrePkgDetlVM, ListTitleVH>(context!!) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH {
                // Row clicks and long clicks call the fragment's open handlers, so subclasses
                // decide what an item does.
                return ListTitleVH(context!!, parent).setOnClickListener(this@SwsPrePkgContentListFragment::onPrePkgItemClick)
                        .setOnLongClickListener(this@SwsPrePkgContentListFragment::onPrePkgItemLongClick)
            }

            override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
                val item = getItem(position)
                // The cast requires each PrePkgDetlVM to be a ListTitleDecoration, otherwise
                // binding throws ClassCastException.
                holder?.decorate2(item as ListTitleDecoration)
            }
        }
    }

    /**
     * 返回空列表提示文本
     */
    protected open val emptyViewHintText = "没有相关备课包信息"

    /**
     * 点击备课包列表项
     */
    protected open fun onPrePkgItemClick(view: View) {

    }

    /**
     * 长按备课包列表项
     */
    protected open fun onPrePkgItemLongClick(view: View): Boolean {
        // By default the long press is reported as handled.
        return true
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Safe call: if there is no empty view, no hint is set.
        emptyTextView?.setText(emptyViewHintText)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val spacing = recyclerView.context.resources.getColor(R.color.divider_gray)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, spacing))
        recyclerView.adapter = mAdapter
        // The callbacks are registered before startRefresh, so the first refresh reaches onRefresh
        // and the presenter.
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
        startRefresh()
    }

    protected open fun onRefresh(layout: RefreshLayout) {
        mPresenter.requestRefreshPreparationList()
    }

    protected open fun onLoadMore(layout: RefreshLayout) {
        mPresenter.requestLoadPrePkgList()
    }

    override fun renderRefreshPrePkgList(dataList: List<PrePkgDetlVM>?) {
        mAdapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    override fun renderLoadMorePrePkgList(dataList: List<PrePkgDetlVM>?) {
        mAdapter.addAll(dataList)
        updateEmptyViewState()
    }

    /**
     * 更新空列表显示
     */
    protected fun updateEmptyViewState() {
        // Example: a refresh that returns no rows leaves itemCount at 0, so the hint becomes
        // visible; after a load-more it is judged on all rows shown.
        emptyTextView?.visibility = if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }
}
