/*
 * Runs the keyword search screen for preparation packages. A non-empty search submission stores
 * the keyword and starts a refresh. The refresh and load-more callbacks pass that keyword to the
 * presenter, which calls back into the render methods to replace or append adapter rows. Each
 * render also shows the empty view when no rows remain. Tapping a row opens its detail screen, and
 * cancel hides the keyboard before telling the host activity.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.hideSoftInput
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.core.app.CoreApp
import ucux.mdl.common.widget.listtitle.ListTitleDecoration
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.prepare.detl.SwsPrePkgDetlActionActivity
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragment
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

/**
 * 类型描述 搜索备课包
 */
class SwsPrePkgSearchFragment : SwsSearchFragment(),
        SwsPrePkgContentListView {

    /**
     * Holds the last submitted keyword. It stays empty until a non-empty search arrives, and while
     * it is empty both paging callbacks refuse to send a request.
     */
    private var mSearchKeyword = ""

    /**
     * Set only when the host context implements the interface and cleared on detach, so a cancel
     * click after detaching notifies nobody.
     */
    private var mInteraction: SwsPrePkgSearchFragmentInteraction? = null
    /**
     * Created on the first refresh or load-more. It keeps the paging cursor between calls, so a
     * single instance must serve the whole search.
     */
    private val mPresenter: SwsPrePkgSearchPresenter by lazy {
        SwsPrePkgSearchPresenter(this)
    }

    internal val mAdapter: QuickRecycleAdapter<PrePkgDetlVM, ListTitleVH> by lazy {
        object : QuickRecycleAdapter<PrePkgDetlVM, ListTitleVH>(context) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ListTitleVH {
                // Every row's tap and long press are routed back to this fragment's handlers.
                return ListTitleVH(this@SwsPrePkgSearchFragment.context, parent)
                        .setOnClickListener(this@SwsPrePkgSearchFragment::onPrePkgItemClick)
                        .setOnLongClickListener(this@SwsPrePkgSearchFragment::onPrePkgItemLongClick)
            }

            override fun onBindViewHolder(holder: ListTitleVH?, position: Int) {
                val item = getItem(position)
                // Each item is cast to ListTitleDecoration, so a list item that does not implement
                // it throws here.
                holder?.decorate2(item as ListTitleDecoration)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host that implements the interaction interface receives cancel notifications; any
        // other host is ignored.
        if (context != null && context is SwsPrePkgSearchFragmentInteraction) {
            mInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Draws a divider_gray separator between rows.
        recyclerView.addItemDecoration(
                ItemDecorationLinearColor(
                        1,
                        recyclerView.context.resources.getColor(R.color.divider_gray)))
        recyclerView.adapter = mAdapter
        // Registers the pull-to-refresh and load-more callbacks that drive the presenter.
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        mEditText.hint = "请输入备课包名称"
        mEditText.requestFocus()
        mEditText.requestFocusFromTouch()
    }

    protected fun onPrePkgItemClick(view: View) {
        val ctx = context
        try {
            // Any failure in the position lookup or the launch is shown as an alert
            // instead of propagating.
            val item = mAdapter.getItem(recyclerView.getChildAdapterPosition(view))
            // The adapter position comes from the clicked child view, so it matches the row
            // currently bound to that view.
            startActivity(SwsPrePkgDetlActionActivity.newIntent(context, item))
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    protected fun onPrePkgItemLongClick(view: View): Boolean {
        // Returning true consumes the long press, so nothing else acts on it.
        return true
    }

    override fun onEditSearchActionImpl(content: String) {
        // A blank submission is ignored and the previous keyword and results stay.
        if (content.isNotEmpty()) {
            mSearchKeyword = content
            startRefresh(0)
        }
    }

    /**
     * 下拉刷新
     */
    protected fun onRefresh(layout: RefreshLayout) {
        if (mSearchKeyword.isEmpty()) {
            // Ends the refresh indicator as failed, so the spinner does not hang when there is
            // nothing to search.
            layout.finishRefresh(false)
            Toast.makeText(activity, "请输入查询备课包名字", Toast.LENGTH_SHORT).show()
        } else {
            mPresenter.requestRefreshPreparationList(mSearchKeyword)
        }
    }

    /**
     * 加载更多
     */
    protected fun onLoadMore(layout: RefreshLayout) {
        if (mSearchKeyword.isEmpty()) {
            layout.finishLoadMore(false)
            Toast.makeText(activity, "请输入查询备课包名字", Toast.LENGTH_SHORT).show()
        } else {
            mPresenter.requestLoadPrePkgList(mSearchKeyword)
        }
    }

    override fun renderRefreshPrePkgList(dataList: List<PrePkgDetlVM>?) {
        // A refresh replaces every row, while load-more appends. The empty-view state is
        // recomputed after both.
        mAdapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    override fun renderLoadMorePrePkgList(dataList: List<PrePkgDetlVM>?) {
        mAdapter.addAll(dataList)
        updateEmptyViewState()
    }

    protected fun updateEmptyViewState() {
        // The empty view is optional, so without one this does nothing.
        emptyTextView?.visibility =
                if (mAdapter.itemCount > 0)
                    android.view.View.GONE
                else
                    android.view.View.VISIBLE
    }

    override fun onCancelClickImpl() {
        try {
            // A keyboard-hiding failure is only logged, so the host is still told about the
            // cancel.
            hideSoftInput(this.context)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
        mInteraction?.onSwsPrePkgSearchCancelClick()
    }
}
