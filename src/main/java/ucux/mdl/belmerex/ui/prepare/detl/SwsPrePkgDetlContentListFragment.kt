/*
 * Shows the content items of one preparation package in a pull-to-refresh list. The package id
 * travels in the arguments under "extra_data": newInstance writes it and onCreate reads it.
 * initRecyclerView attaches the adapter and registers a refresh callback that asks the presenter
 * to load items for that id, and onViewCreated starts the first refresh. The presenter reports
 * back through renderRefreshPrePkgItemList or renderRefreshError. Subclasses can swap the
 * presenter, the click handlers and the empty-state logic.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault

import ucux.mdl.common.widget.listtitle.ListTitleBaseData
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM

open class SwsPrePkgDetlContentListFragment : RefreshFragment2(), SwsPrePkgDetlContentListView {

    /**
     * Stays 0 until onCreate reads the arguments, and is sent with every refresh request.
     */
    protected var mPrePkgId: Long = 0

    /**
     * Lazy, so the presenter is built on the first refresh; a subclass override must still report
     * back to this view.
     */
    internal open val mPresenter: SwsPrePkgDetlContentListPresenter by lazy { SwsPrePkgDetlContentListPresenter(this) }

    /**
     * Lazy because it needs context, which only exists once the fragment is attached;
     * initRecyclerView is its first user.
     */
    protected val mAdapter: QuickRecycleAdapter<PrePkgItemVM, ListTitleVH> by lazy {
        object : QuickRecycleAdapter<PrePkgItemVM, ListTitleVH>(context!!) {

            /**
             * Every holder forwards taps and long presses to the fragment's overridable handlers
             * instead of handling them itself.
             */
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH {
                return ListTitleVH(this@SwsPrePkgDetlContentListFragment.context!!, parent)
                        .setOnLongClickListener {
                            this@SwsPrePkgDetlContentListFragment.onItemLongClick(it)
                        }.setOnClickListener {
                            this@SwsPrePkgDetlContentListFragment.onItemClick(it)
                        }
            }

            override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
                holder?.bindData(this.getItem(position) as ListTitleBaseData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes.
        mPrePkgId = arguments?.getLong("extra_data").orDefault()
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_prepkg_detl_content_list, container, false)
    }

    protected open fun onItemClick(view: View) {}

    /**
     * By default does nothing and returns true; subclasses override it to react.
     */
    protected open fun onItemLongClick(view: View): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, recyclerView.context.resources.getColor(R.color.divider_gray), 0, false))
        recyclerView.adapter = mAdapter
        // The callback reads mPrePkgId when it runs, not when it is registered, so it picks up the
        // value set in onCreate.
        this.initOnlyRefresh { this.mPresenter.requestRefreshPreparationList(mPrePkgId) }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first load without the user having to pull.
        this.refreshLayout.autoRefresh(50)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.text = "无相关文件信息～"
    }

    /**
     * Replaces rather than appends, so each refresh shows only the latest list.
     */
    override fun renderRefreshPrePkgItemList(dataList: List<PrePkgItemVM>?) {
        mAdapter.replaceAll(dataList)
        this.updateEmptyViewState()
    }

    protected open fun updateEmptyViewState() {
        // With no items, the list and the count label are hidden and the empty text is shown; with
        // 3 items, the label reads "共3个文件".
        if (this.mAdapter.itemCount <= 0) {
            view!!.findViewById<TextView>(R.id.itemCountText).visibility = View.GONE
            this.recyclerView.visibility = View.GONE
            emptyTextView?.visibility = View.VISIBLE
        } else {
            emptyTextView?.visibility = View.GONE
            this.recyclerView.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.itemCountText).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.itemCountText).text = "共" + mAdapter.itemCount + "个文件"
        }
    }

    /**
     * The adapter is left untouched here, so items already shown stay visible after a failed
     * refresh.
     */
    override fun renderRefreshError(e: Throwable?) {
        this.showRequestError(e)
    }

    companion object {

        /**
         * Stores the id under "extra_data", the key onCreate reads.
         */
        fun newInstance(PrePkgID: Long): SwsPrePkgDetlContentListFragment {
            return newInstance(Bundle().apply {
                putLong("extra_data", PrePkgID)
            })
        }

        /**
         * A caller-built bundle must hold the id under "extra_data" for onCreate to pick it up.
         */
        fun newInstance(bundle: Bundle): SwsPrePkgDetlContentListFragment {
            return SwsPrePkgDetlContentListFragment().apply {
                arguments = bundle
            }
        }
    }
}
