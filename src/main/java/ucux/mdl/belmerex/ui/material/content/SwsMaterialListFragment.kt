/*
 * Shows a refreshable list of material items for one subject and grade, as plain clickable rows or
 * as checkable rows depending on a multi-select flag. onCreate reads the ids and the flag from the
 * arguments. The lazily built presenter gets those ids, and onViewCreated starts the first
 * refresh. Refresh and load-more callbacks go to the presenter, and the render methods of the view
 * interface, which the presenter receives as this, fill the adapter. Before display, each incoming
 * item is marked selected when the host's selected list holds an item with the same ResRefID, and
 * check changes are passed on to that host.
 */
package ucux.mdl.belmerex.ui.material.content

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.SwsMaterialSelectVH
import ucux.mdl.belmerex.ui.material.SwsMaterialVH
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

open class SwsMaterialListFragment : RefreshFragment2(), SwsMaterialListView {

    companion object {
        /**
         * The keys extra_data1 to extra_data3 must match the ones read in onCreate and rewritten
         * in updateSceneData.
         */
        fun newArguments(subjectId:Long, gradeId:Long, isMultiSelect:Boolean) : Bundle {
            val b = Bundle()
            b.putLong("extra_data1", subjectId)
            b.putLong("extra_data2", gradeId)
            b.putBoolean("extra_data3", isMultiSelect)
            return b
        }

        fun newInstance(subjectId:Long, gradeId:Long, isMultiSelect:Boolean) : SwsMaterialListFragment {
            val f = SwsMaterialListFragment()
            f.arguments = newArguments(subjectId, gradeId, isMultiSelect)
            return f
        }

        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_CHECKABLE = 1
    }


    protected var mSubjectId:Long = 0L
        private set
    protected var mGradeId:Long = 0L
        private set

    protected var mIsMultiSelect:Boolean = false
    protected open var mSelectInteraction:SwsMaterialListSelectInteraction? = null

    /**
     * Being lazy, it captures the ids on first access, so touching it before onCreate would
     * capture the initial zeros; updateSceneData pushes later changes into it directly.
     */
    internal open val mPresenter:SwsMaterialListPresenter by lazy { SwsMaterialListPresenter(this, mSubjectId, mGradeId) }
    protected open val emptyViewHintText:String = "没有相关素材信息"
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host becomes the selection callback only if it implements the interface; otherwise
        // check changes and the preselection lookup have no target.
        if(context != null && context is SwsMaterialListSelectInteraction){
            mSelectInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSelectInteraction = null
    }

    /**
     * A zero id counts as unset, so both ids must be non-zero.
     */
    protected open fun isBaseDataPrepared(): Boolean = mGradeId != 0L && mSubjectId != 0L

    protected open fun onItemCheckChanged(data: MaterialVM) {
        mSelectInteraction?.onMaterialItemSelectChanged(data)
    }

    protected open fun onItemClick(data: MaterialVM) { }

    /**
     * Maps the clicked row view back to its adapter position and item; any failure is printed and,
     * while the activity is not finishing, also shown to the user.
     */
    private fun onItemClick(v:View) {
        try {
            val position = recyclerView.getChildAdapterPosition(v)
            val data = mAdapter.getItem(position)
            onItemClick(data)
        }catch (e:Throwable) {
            e.printStackTrace()
            activity?.let { act ->
                if(!act.isFinishing) {
                    AppUtil.showExceptionMsg(act, e)
                }
            }
        }

    }

    /**
     * filterNotTo with the negated isSelect keeps only the selected items, copied into a new
     * ArrayList, so this never actually returns null.
     */
    fun getSelectDataList() : List<MaterialVM>? = mAdapter.dataList.filterNotTo(ArrayList()) { !it.isSelect }

    /**
     * context!! throws if the adapter is first accessed while the fragment is not attached.
     */
    internal open val mAdapter:QuickRecycleAdapter<MaterialVM, SwsMaterialVH> by lazy {
        object : QuickRecycleAdapter<MaterialVM, SwsMaterialVH>(context!!) {

            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsMaterialVH {
                val holder: SwsMaterialVH

                // Checkable rows report changes through onItemCheckChanged and get no click
                // listener, so onItemClick fires only for normal rows.
                if (viewType == VIEW_TYPE_CHECKABLE) {
                    holder = SwsMaterialSelectVH(mCtx, parent, this@SwsMaterialListFragment::onItemCheckChanged)
                } else {
                    holder = SwsMaterialVH(mCtx, parent)
                    holder.itemView.setOnClickListener(this@SwsMaterialListFragment::onItemClick)
                }

                return holder
            }

            override fun onBindViewHolder(holder: SwsMaterialVH?, position: Int) {
                holder?.bindData(getItem(position))
            }
            
            /**
             * The position is ignored, so every row gets the same type, decided by the single
             * flag.
             */
            override fun getItemViewType(position: Int): Int {
                return if(mIsMultiSelect) VIEW_TYPE_CHECKABLE else VIEW_TYPE_NORMAL
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle falls back to orDefault rather than failing.
        mSubjectId = arguments?.getLong("extra_data1").orDefault()
        mGradeId = arguments?.getLong("extra_data2").orDefault()
        mIsMultiSelect = arguments?.getBoolean("extra_data3").orDefault()
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.text = emptyViewHintText
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(ItemDecorationLinearColor(1, recyclerView.context.resources.getColor(R.color.divider_gray)))

        recyclerView.adapter = mAdapter

        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRefresh()
    }

    open fun updateSceneData(subjectId:Long, gradeId:Long, refresh:Boolean = true) {
        // Passing the ids already in use does nothing, not even a refresh.
        if(subjectId != mSubjectId || gradeId != mGradeId) {
            mSubjectId = subjectId
            mGradeId = gradeId
            mPresenter.subjectId = subjectId
            mPresenter.popGradeId = gradeId
            if(refresh) {
                // A refresh starts only when asked, so a caller can change several settings before
                // reloading.
                startRefresh(300)
            }

            // Writing the new ids back into the arguments means a recreated fragment reads them in
            // onCreate instead of the original ones.
            arguments?.putLong("extra_data1", mSubjectId)
            arguments?.putLong("extra_data2", gradeId)
        }
    }

    protected open fun onRefresh(layout: RefreshLayout){
        mPresenter.requestRefreshPreparationList()
    }

    protected open fun onLoadMore(layout:RefreshLayout) {
        mPresenter.requestLoadPrePkgList()
    }

    // Marks incoming items that the host already holds as selected
    private fun updateNewDataSelect(dataList:MutableList<MaterialVM>?) {
        val selectList = mSelectInteraction?.selectedMaterialItemList
        // With no host the selected list is null, and each item's flag comes from orDefault on the
        // null result.
        dataList?.forEach {d ->
            d.isSelect = selectList?.any {x-> x.ResRefID == d.ResRefID }.orDefault()
        }
    }

    override fun renderRefreshMaterialList(dataList: MutableList<MaterialVM>?) {
        updateNewDataSelect(dataList)
        // A refresh replaces the whole list, while load-more below appends, and both paths mark
        // items selected first.
        mAdapter.replaceAll(dataList)
        updateEmptyViewState()
    }

    override fun renderLoadMoreMaterialList(dataList: MutableList<MaterialVM>?) {
        updateNewDataSelect(dataList)
        mAdapter.addAll(dataList)
        updateEmptyViewState()
    }

    override fun renderRequestMaterialListError(e: Throwable?) {
        AppUtil.showExceptionMsg(context, e)
    }

    protected fun updateEmptyViewState() {
        // Runs after both refresh and load-more, so the empty hint shows only while the adapter
        // has no rows at all.
        emptyTextView?.visibility = if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }
}
