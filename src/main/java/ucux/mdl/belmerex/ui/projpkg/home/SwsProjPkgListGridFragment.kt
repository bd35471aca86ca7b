/*
 * Shows project packages in a paged grid list. A pull-to-refresh asks the presenter for the first
 * page, and a load-more asks for the next page. The presenter then calls back the render methods,
 * which replace or append the adapter contents and show or hide the empty text. Tapping a cell
 * turns the clicked view back into its item and opens the detail screen for that item's ProjPkgID.
 * initRecyclerView registers the refresh callbacks, attaches the adapter and then starts the first
 * load, which subclasses may override.
 */
package ucux.mdl.belmerex.ui.projpkg.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.ui.projpkg.detl.SwsProjPkgDetlActivity
import ucux.mdl.belmerex.ui.share.SwsBaseGridListFragment
import ucux.mdl.belmerex.ui.share.SwsListGridVH
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgVM

open class SwsProjPkgListGridFragment : SwsBaseGridListFragment(), SwsProjPkgListGridView {

    val presenter: SwsProjPkgListGridPresenter by lazy {
        SwsProjPkgListGridPresenter(this)
    }

    /**
     * One anonymous adapter also acts as the click listener for every view holder it creates, so a
     * single onClick serves all cells.
     */
    val adapter: QuickRecycleAdapter<ProjPkgVM, SwsListGridVH> by lazy {
        object : QuickRecycleAdapter<ProjPkgVM, SwsListGridVH>(context), View.OnClickListener {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsListGridVH {
                val vh = SwsListGridVH(context, parent)
                vh.setOnClickListener(this)
                return vh
            }

            override fun onBindViewHolder(holder: SwsListGridVH?, position: Int) {
                val item = getItem(position)
                holder?.bindData(item)
            }

            override fun onClick(v: View?) {
                // The context is read before the try so the catch block can still pass it to
                // alertException.
                val mContext = context
                try {
                    // The clicked view is mapped back to its adapter position through the
                    // RecyclerView. Any exception from this lookup, the item fetch or the
                    // navigation is reported with alertException.
                    val position = recyclerView.getChildAdapterPosition(v)
                    val item = adapter.getItem(position)
                    onItemClick(item.ProjPkgID)
                } catch (ex: Exception) {
                    CoreApp.instance().funcDelegate.alertException(mContext, ex)
                }
            }
        }
    }

    protected open fun onItemClick(projPkgID: Long) {
        val intent = SwsProjPkgDetlActivity.newIntent(projPkgID)
        startActivity(intent)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.setText("还没有课题包信息～")
    }

    /**
     * Called after each render. For example, a refresh that returns an empty list leaves itemCount
     * at 0, so the empty text is shown.
     */
    protected fun updateEmptyViewState() {
        if (adapter.itemCount > 0) {
            emptyTextView?.visibility = View.GONE
        } else {
            emptyTextView?.visibility = View.VISIBLE
        }
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        super.initRecyclerView(recyclerView)

        //设置刷新相关事件
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)

        //初始化列表显示
        recyclerView.adapter = adapter

        loadInitDataList()
    }

    /**
     * Overridable so that a subclass can skip the automatic first load; autoRefresh(50) starts the
     * refresh after a 50 ms delay.
     */
    protected open fun loadInitDataList() {
        refreshLayout.autoRefresh(50)
    }

    protected open fun onRefresh(layout: RefreshLayout) {
        presenter.onRefresh()
    }

    protected open fun onLoadMore(layout: RefreshLayout) {
        presenter.onLoadMore()
    }

    /**
     * A refresh replaces the whole list with the first page, including when that page is null or
     * empty.
     */
    override fun renderRefreshProjPkgListResult(dataList: List<ProjPkgVM>?) {
        try {
            adapter.replaceAll(dataList)
            updateEmptyViewState()
        } catch (ex: Throwable) {
        }

    }

    override fun renderLoadProjPkgListResult(dataList: List<ProjPkgVM>?) {
        try {
            // Only a non-empty page is appended. A null or empty page leaves both the list and the
            // empty-view state as they were.
            if (dataList != null && dataList.isNotEmpty()) {
                adapter.addAll(dataList)
                updateEmptyViewState()
            }
        } catch (ex: Throwable) {
        }
    }
}
