/*
 * Shows a bottom-anchored dialog that lists preparation packages and lets the user pick exactly
 * one. SwsPrePkgContentListPresenter fetches pages on refresh and load-more, then calls back into
 * renderRefreshPrePkgList or renderLoadMorePrePkgList, which fill mAdapter and toggle the empty
 * hint. Each row's check state lives in the PrePkgDetlVM items themselves, so the adapter callback
 * and the confirm button both read and reset isSelect on the shared dataList. Confirming hands the
 * single chosen item to the hosting activity through SwsPrePkgSelectDialogInteraction and closes
 * the dialog.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.core.app.CoreApp
import ucux.frame.activity.base.BaseView
import ucux.frame.activity.base.BaseViewImpl
import ucux.frame.app.printDebug
import ucux.mdl.common.widget.refresh.RefreshListActionButtonMgr
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgSelectDialogFragment : DialogFragment(), View.OnClickListener, SwsPrePkgContentListView {

    internal var mBaseView: BaseView? = null

    /**
     * Set only when the host context implements the interaction interface; otherwise a confirmed
     * selection is not delivered anywhere but the dialog still dismisses.
     */
    private var _interaction: SwsPrePkgSelectDialogInteraction? = null
    /**
     * Creates the BaseViewImpl on first use, so it needs an attached context; the loading and
     * error calls at the bottom go through here.
     */
    protected val baseView: BaseView?
        get() {
            if (mBaseView == null) {
                mBaseView = BaseViewImpl(context!!)
            }
            return mBaseView
        }

    internal val mPresenter: SwsPrePkgContentListPresenter by lazy { SwsPrePkgContentListPresenter(this) }
    internal val mAdapter: QuickRecycleAdapter<PrePkgDetlVM, SwsPrePkgSelectVH> by lazy {
        object : QuickRecycleAdapter<PrePkgDetlVM, SwsPrePkgSelectVH>(context!!) {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsPrePkgSelectVH {
                // keep only the newly selected package checked
                val changeCallback = { prePkgDetl: PrePkgDetlVM ->
                    if (prePkgDetl.isSelect) {
                        // Clears every other item so at most one stays checked, e.g. with IDs 1,
                        // 2, 3 and 2 newly checked, only 2 keeps isSelect true. Unchecking an item
                        // changes nothing else.
                        mAdapter.dataList.forEach { it.isSelect = it.PrePkgID == prePkgDetl.PrePkgID }
                        mAdapter.notifyDataSetChanged()
                    }
                    Unit
                }
                // The callback is built inside the lazy initializer but only runs on a later user
                // action, by which time mAdapter is already initialized.
                return SwsPrePkgSelectVH(this@SwsPrePkgSelectDialogFragment.context!!, parent, changeCallback)
            }

            override fun onBindViewHolder(holder: SwsPrePkgSelectVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
        }
    }
    private lateinit var refreshMgr: RefreshListActionButtonMgr
    protected lateinit var mEmptyView: TextView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is checked by type rather than cast, so attaching to an activity without the
        // interface does not throw.
        if (context != null && context is SwsPrePkgSelectDialogInteraction) {
            _interaction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        _interaction = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        printDebug("PrePkgSelectDialog onActivityCreated")
        // Window features must be requested before content is added, and super.onActivityCreated
        // installs the fragment's view into the dialog, so this call has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setWindowAnimations(R.style.PushDownAnim)
        super.onActivityCreated(savedInstanceState)
        // Background and size are applied after super, once the content is in place.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //去掉背景边框
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        printDebug("PrePkgSelectDialog onCreateView")
        val root = inflater!!.inflate(R.layout.sws_dialog_fragment_prepkg_select, container, false)

        root.findViewById<View>(R.id.sws_dialog_title_back).visibility = View.GONE
        val titleTv = root.findViewById<TextView>(R.id.sws_dialog_title)
        titleTv.text = "选择备课包"
        root.findViewById<View>(R.id.sws_dialog_title_more).setOnClickListener(this)
        mEmptyView = root.findViewById(R.id.empty_view)
        mEmptyView.text = "没有相关备课包信息"

        // The action button and both refresh and load-more gestures route into this fragment;
        // refreshMgr is lateinit and must be set here before onViewCreated uses it.
        refreshMgr = RefreshListActionButtonMgr(context!!, root)
                .setActionButton("确定"){ onClick(it) }
                .initRefreshAndLoadMore({ refreshLayout -> onRefresh(refreshLayout) }, { refreshLayout -> onLoadMore(refreshLayout) })
        val recyclerView = refreshMgr.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val color = recyclerView.context.resources.getColor(R.color.divider_gray)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, color))
        recyclerView.adapter = mAdapter

        // The content area is given the full screen width and a fixed height of 280 dip, so the
        // list scrolls inside a constant-height panel.
        root.findViewById<View>(R.id.realContentLayout)?.let { contentLayout ->
            val lp = contentLayout.layoutParams
                    ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            lp.width = context!!.resources.displayMetrics.widthPixels
            lp.height = this@SwsPrePkgSelectDialogFragment.activity!!.dip(280)
            contentLayout.layoutParams = lp
        }

        return root

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printDebug("PrePkgSelectDialog onViewCreated")
        // Starts the first load right after the view exists, which reaches the presenter through
        // the refresh callback registered above.
        refreshMgr.startRefresh(30)
    }

    /**
     * Gravity BOTTOM and MATCH_PARENT width make the dialog sit as a full-width sheet at the
     * bottom of the screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val patms = dialog.window.attributes
        patms.gravity = Gravity.BOTTOM
        patms.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window.attributes = patms
        return dialog
    }
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                //返回
                R.id.sws_dialog_title_more -> { dismiss() }
                R.id.actionBtn -> {
                    // Three cases follow: none checked shows a prompt, more than one resets all
                    // checks and asks for a new pick, exactly one is delivered and the dialog
                    // closes.
                    val selectItems = mAdapter.dataList.filter { item -> item.isSelect }
                    when {
                        selectItems.isEmpty() -> Toast.makeText(activity, "请选择备课包。", Toast.LENGTH_SHORT).show()
                        selectItems.size > 1 -> {
                            mAdapter.dataList.forEach { it.isSelect = false }
                            mAdapter.notifyDataSetChanged()
                            Toast.makeText(activity, "数据错误，请重选选择（只能选择一个）。", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            val selectItem = selectItems.first()
                            _interaction?.onPrePkgSelected(selectItem)
                            dismiss()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the click handling is shown to the user instead of crashing.
            CoreApp.instance().funcDelegate.alertException(context, e)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.requestRefreshPreparationList()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter.requestLoadPrePkgList()
    }

    /**
     * A refresh replaces the whole list, so previous checks are discarded along with the old
     * items.
     */
    override fun renderRefreshPrePkgList(dataList: List<PrePkgDetlVM>?) {
        mAdapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    /**
     * Load-more appends, so existing items and their isSelect state are kept.
     */
    override fun renderLoadMorePrePkgList(dataList: List<PrePkgDetlVM>?) {
        mAdapter.addAll(dataList)
        updateEmptyViewState()
    }

    /**
     * 根据当前适配器中的内容更新空状态下提示窗口
     */
    private fun updateEmptyViewState() {
        // Evaluated after every render, so an empty first page shows the hint and any later
        // non-empty page hides it.
        mEmptyView.visibility = if (mAdapter.itemCount <= 0) View.VISIBLE else View.GONE
    }

    /**
     * These pass the presenter's completion signals to the refresh layout, which stops its spinner
     * and can disable further loading when hasMoreData is false.
     */
    override fun finishRefresh(success: Boolean) { refreshMgr.finishRefresh(success) }
    override fun finishRefresh(success: Boolean, hasMoreData: Boolean) { refreshMgr.finishRefresh(success, hasMoreData) }
    override fun finishLoadMore(success: Boolean) { refreshMgr.finishLoadMore(success) }
    override fun finishLoadMore(success: Boolean, hasMoreData: Boolean) { refreshMgr.finishLoadMore(success, hasMoreData) }
    override fun showRequestLoading(msg: String) { baseView?.showRequestLoading(msg) }
    override fun hideRequestLoading() { baseView?.hideRequestLoading() }
    override fun showRequestError(e: Throwable?) { baseView?.showRequestError(e) }

}
