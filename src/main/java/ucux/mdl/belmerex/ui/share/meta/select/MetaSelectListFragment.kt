/*
 * Shows a list of meta data for selection that can be refreshed and paged. MetaListPresenter
 * drives it through the MetaListView callbacks. If the host activity implements
 * OnMetaSelectFragmentInteraction, it supplies the items already selected, and it is also cast to
 * OnMetaDataSelectListener for the adapter. Each page is marked against that selection before it
 * is shown. Changing the knowledge filter or the open flag reloads the list from the first page.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.entity.sws.common.Knowledge
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.meta.MetaListView
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

open class MetaSelectListFragment : RefreshFragment2(), MetaListView {
    companion object {
        /**
         * The open flag is saved in the arguments under "extra_type", and mPresenter reads it back
         * when first used.
         */
        fun newInstance(isOpen: Boolean) = MetaSelectListFragment().apply {
            val data = Bundle().apply {
                putBoolean("extra_type", isOpen)
            }
            arguments = data
        }
    }

    protected lateinit var adapter: MetaSelectAdapter
    protected var mCallBack: OnMetaSelectFragmentInteraction? = null
    /**
     * Lazy, so the arguments are read only when first needed; it is open, so subclasses can supply
     * another presenter.
     */
    protected open val mPresenter: MetaListPresenter by lazy {
        MetaListPresenter(this, arguments?.getBoolean("extra_type").orDefault())
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        // If the host does not implement the interface, mCallBack stays null: no items are marked
        // selected and the adapter gets a null listener.
        if (activity is OnMetaSelectFragmentInteraction) {
            this.mCallBack = activity
        }
    }

    override fun onDetach() {
        super.onDetach()

        mCallBack = null
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // Depends on onAttach having set mCallBack. A host that implements
        // OnMetaSelectFragmentInteraction but not OnMetaDataSelectListener makes this cast throw.
        adapter = MetaSelectAdapter(context, (mCallBack as OnMetaDataSelectListener?))
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDecorationLinearColor(1, ContextCompat.getColor(context, R.color.divider_gray)))
            adapter = this@MetaSelectListFragment.adapter
        }
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)

        // Runs after the adapter is assigned, because the results are written into it.
        loadInitDataList()
    }

    protected open fun loadInitDataList() {
        // Starts a refresh after a 50 ms delay; subclasses may load their first data another way.
        refreshLayout.autoRefresh(50)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.text = "无相关知识元数据~"
    }

    fun setSelectKnowledges(dataList:List<Knowledge>?) {
        // Refreshes only when the presenter reports the filter changed, so passing an equal list
        // costs no request.
        if (mPresenter.setSelectKnowledgeList(dataList)) {
            startRefresh(0)
        }
    }

    fun setIsOpen(isOpen: Boolean) {
        if (mPresenter.isOpen != isOpen) {
            mPresenter.isOpen = isOpen
            startRefresh(0)
        }
    }

    private fun onRefresh(layout: RefreshLayout) {
        // Errors thrown while building the request are printed and not rethrown.
        try {
            subsDelegate.addSubscription(mPresenter.onRefresh())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onLoadMore(layout: RefreshLayout) {
        try {
            subsDelegate.addSubscription(mPresenter.onLoadMore())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    protected fun updateDataListSelectState(dataList: List<MetaDetlVM>?){
        // Marks items by == against the selected list. For example, with A selected and a page of
        // [A, B], A is flagged and B is not. With no callback or no selection, the flags stay as
        // they are.
        mCallBack?.selectMetaList?.let { selected ->
            dataList?.forEach { item -> item.isSelectForAdd = selected.any { it == item } }
        }
    }

    fun updateAdapterDataSelectState() {
        try {
            // Call this after the host's selection changes, so that all loaded rows are marked
            // again and redrawn.
            updateDataListSelectState(adapter.dataList)
            adapter.notifyDataSetChanged()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun updateEmptyViewState() {
        // Runs after replaceAll or addAll, so the count already includes the new page.
        if (adapter.itemCount > 0) emptyTextView?.visibility = View.GONE
        else emptyTextView?.visibility = View.VISIBLE
    }
    override fun onRefreshResult(dataList: List<MetaDetlVM>?) {
        try {
            // Marked before replaceAll, so rows show the right state on their first bind.
            updateDataListSelectState(dataList)
            adapter.replaceAll(dataList)
            updateEmptyViewState()

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onLoadMoreResult(dataList: List<MetaDetlVM>?) {
        try {
            updateDataListSelectState(dataList)
            // An appended page is marked the same way before it is added to the existing rows.
            adapter.addAll(dataList)
            updateEmptyViewState()

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
