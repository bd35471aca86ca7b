/*
 * Shows four dropdown filter popups (chapter, knowledge, material type and "more") for a material
 * list and relays the user's choices to `interaction`. Each view and popup is built lazily on
 * first use, with this helper registered as the view's result callback and as every popup's
 * dismiss listener. The last choice of each filter is kept in fields and pushed back into its view
 * before each show, so a popup reopens with the previous selection. On a result the helper
 * forwards it, stores it and dismisses the popup. The material-type and "more" popups take their
 * height from the anchor measured on the first show, so the show methods must run before those
 * popups are first read.
 */
package ucux.mdl.belmerex.ui.material.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.filter.chapter.ChapterFilterInteraction
import ucux.mdl.belmerex.ui.material.filter.chapter.ChapterFilterView
import ucux.mdl.belmerex.ui.material.filter.knowledge.KnowledgeFilterView
import ucux.mdl.belmerex.ui.material.filter.knowledge.KnowledgeFilterViewHelper
import ucux.mdl.belmerex.ui.material.filter.knowledge.KnowledgeFilterViewInteraction
import ucux.mdl.belmerex.ui.material.filter.more.MoreFilterInteraction
import ucux.mdl.belmerex.ui.material.filter.more.MoreFilterView
import ucux.mdl.belmerex.ui.material.filter.type.MaterialTypeFilterInteraction
import ucux.mdl.belmerex.ui.material.filter.type.MaterialTypeFilterView
import ucux.mdl.belmerex.ui.widget.createFilterPopup
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

/**
 * `subjectId` and `gradeId` are mutable, and the knowledge filter reads their current values on
 * every show and retry.
 */
class SwsMaterialListFilterHelper(
    val ctx: Context,
    var subjectId: Long,
    var gradeId: Long,
    val interaction: SwsMaterialFilterInteraction):
    ChapterFilterInteraction, MaterialTypeFilterInteraction,
    MoreFilterInteraction, KnowledgeFilterViewInteraction, PopupWindow.OnDismissListener {

    /**
     * Each selection stays null until its filter reports a result, and null is passed back to the
     * views unchanged.
     */
    private var mSelectChapterList: List<ChapterNodeVM>? = null
    private var mSelectKnowledgeList:List<Knowledge>? = null
    private var mSelectMaterialTypeList:List<MaterialTypeVM>? = null
    /**
     * These defaults (1, 1, false) are what the "more" view receives as its previous values on its
     * first show.
     */
    private var mMaterialSource = 1
    private var mSortByType = 1
    private var mIsAsc:Boolean = false

    /**
     * Set inside the lazy block so that `onHiddenChanged` can tell whether the chapter view exists
     * without forcing it to be created.
     */
    private var isChapterPopupInit = false
    private val chapterView by lazy {
        val v = ChapterFilterView(ctx).apply {
            setChapterFilterInteraction(this@SwsMaterialListFilterHelper)
        }
        isChapterPopupInit = true
        v
    }

    private val chapterPopup by lazy {
        chapterView.createFilterPopup().apply { this.setOnDismissListener(this@SwsMaterialListFilterHelper) }
    }
    /**
     * All four popups share this listener, so the callback does not say which one closed; it also
     * fires after each result-driven dismiss.
     */
    override fun onDismiss() {
        interaction.onFilterPopupDismiss()
    }



    //认知图谱筛选
    override val unionSubjectId: Long
            get() = subjectId
    /**
     * Together with `unionSubjectId`, gives the knowledge helper the current subject and grade.
     */
    override val unionGradeId: Long
            get() = gradeId
    private val knowledgeHelper by lazy {
        KnowledgeFilterViewHelper(KnowledgeFilterView(ctx), this)
    }
    private val knowledgePopup by lazy {
        knowledgeHelper.view.createFilterPopup().apply { this.setOnDismissListener(this@SwsMaterialListFilterHelper) }
    }

    internal val materialTypeView by lazy {
        val v = MaterialTypeFilterView(ctx).apply {
            setMaterialTypeFilterInteraction(this@SwsMaterialListFilterHelper)
            // Runs once, when the view is first accessed, using whatever material-type selection
            // is stored at that moment.
            startRequest(mSelectMaterialTypeList)
        }
        v
    }

    private var isMaterialTypeContentViewHeightInit = false
    private var mMaterialTypeViewHeight = 0
    /**
     * A translucent frame fills the popup around the type view, and a tap on the frame outside the
     * inner view closes the popup; any exception from `dismiss` is swallowed.
     */
    private val materialTypeContentView by lazy {
        val v = FrameLayout(ctx).apply {
            this.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setBackgroundResource(R.color.transculent_black)
            addView(materialTypeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setOnClickListener {
                try {
                    materialTypePopup.dismiss()
                }catch (e: Throwable ){}
            }
        }
        v
    }
    /**
     * `mMaterialTypeViewHeight` is read only here, so the popup keeps the height known at its
     * first access; `showMaterialTypeFilter` measures it before that access.
     */
    internal val materialTypePopup: PopupWindow by lazy {
        materialTypeContentView.createFilterPopup(false, mMaterialTypeViewHeight).apply {
            this.setOnDismissListener(this@SwsMaterialListFilterHelper)
        }
    }

    internal val moreFilterView by lazy {
        MoreFilterView(ctx).apply { setMoreFilterInteraction(this@SwsMaterialListFilterHelper) }
    }
    /**
     * Same layout as the material-type frame: a translucent backdrop that dismisses
     * `moreFilterPopup` when tapped.
     */
    private val moreFilterContentView by lazy {
        FrameLayout(ctx).apply {
            this.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setBackgroundResource(R.color.transculent_black)
            addView(moreFilterView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setOnClickListener {
                try {
                    moreFilterPopup.dismiss()
                }catch (e: Throwable ){}
            }
        }

    }
    private var isMoreContentViewHeightInit = false
    private var mMoreContentViewHeight = 0
    /**
     * Like the material-type popup, its height is fixed at first access from the value
     * `showMoreFilter` measures just before.
     */
    internal val moreFilterPopup: PopupWindow by lazy {
         moreFilterContentView.createFilterPopup(false, mMoreContentViewHeight).apply {
            this.setOnDismissListener(this@SwsMaterialListFilterHelper)
        }
    }

    /**
     * Forwards the hidden state only when the chapter view already exists, so a hidden change
     * never builds it.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if(isChapterPopupInit){
            chapterView.onHiddenChanged(hidden)
        }
    }

    fun showChapterFilter(anchor: View) {
        chapterView.setSelectChapterDataList(mSelectChapterList)
        // Marks the view visible before the popup appears, matching the state that
        // `onHiddenChanged` forwards.
        chapterView.onHiddenChanged(false)
        chapterPopup.apply {
            update()
            showAsDropDown(anchor)
        }
    }
    override fun onChapterFilterResult(data: List<ChapterNodeVM>?) {
        // The select callback runs before `dismiss`, so `interaction` sees the selection before
        // `onFilterPopupDismiss`.
        interaction.onChapterFilterSelect(data)
        mSelectChapterList = data
        chapterPopup.dismiss()
    }

    fun showKnowledgeTypeFilter(anchor: View) {
        // Sends the current subject and grade plus the last knowledge selection, so the view can
        // restore it.
        knowledgeHelper.startRequest(subjectId, gradeId, mSelectKnowledgeList)
        knowledgePopup.apply {
            update()
            showAsDropDown(anchor)
        }
    }

    override fun onRetryForRequestError() {
        // startRequest skips the same ids, so a retry after a failed request asks again directly.
        knowledgeHelper.requestUpdateKnowledgeList(subjectId, gradeId, mSelectKnowledgeList)
    }

    /**
     * Tapping the empty-content state only closes the popup and keeps the stored selection.
     */
    override fun onClickForEmptyContent() {
        knowledgePopup.dismiss()
    }
    override fun onKnowledgeDataSelected(list: List<Knowledge>?) {
        interaction.onKnowledgeFilterSelect(list)
        mSelectKnowledgeList = list
        knowledgePopup.dismiss()
    }

    fun showMaterialTypeFilter(anchor: View) {
        //上一次的选项传入
        materialTypeView.setSelectMaterialTypeList(mSelectMaterialTypeList)
        //根据anchor的位置初始化materialTypeContentView的高度
        if(!isMaterialTypeContentViewHeightInit){
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val screenHeight = ctx.resources.displayMetrics.heightPixels
            // Space below the anchor: for a 1920px screen with the anchor at y=300 and 120px tall,
            // the height is 1920 - 300 - 120 = 1500; it is measured only once, so later anchor
            // moves are not reflected.
            mMaterialTypeViewHeight = screenHeight - location[1] - anchor.height
            isMaterialTypeContentViewHeightInit = true
        }
        materialTypePopup.apply {
            update()
            showAsDropDown(anchor)
        }
    }

    override fun onMaterialTypeFilterResult(data: List<MaterialTypeVM>?) {
        interaction.onMaterialTypeFilterSelect(data)
        mSelectMaterialTypeList = data
        materialTypePopup.dismiss()
    }

    fun showMoreFilter(anchor: View) {
        // Restores the stored source, sort type and order into the view before showing it.
        moreFilterView.setPreviousSelectValues(mMaterialSource, mSortByType, mIsAsc)
        //根据anchor的位置初始化更多筛选视图的高度
        if(!isMoreContentViewHeightInit){
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val screenHeight = ctx.resources.displayMetrics.heightPixels
            mMoreContentViewHeight = screenHeight - location[1] - anchor.height
            isMoreContentViewHeightInit = true
        }
        moreFilterPopup.apply {
            update()
            showAsDropDown(anchor)
        }
    }

    override fun onMoreFilterResult(sourceType:Int, sortByType:Int, isAsc:Boolean) {
        // Unlike the other results, the fields are updated before `interaction` is notified;
        // `dismiss` still comes last.
        mMaterialSource = sourceType
        mSortByType = sortByType
        mIsAsc = isAsc
        interaction.onMoreFilterResult(sourceType, sortByType, isAsc)
        moreFilterPopup.dismiss()
    }

}
