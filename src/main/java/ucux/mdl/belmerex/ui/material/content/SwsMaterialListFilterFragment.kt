/*
 * Adds four filter tabs (chapter, knowledge, material type and more) above the inherited material
 * list. A tab click marks that tab selected and asks a lazily built helper to show a popup
 * anchored at the divider view. The helper reports choices back through the interaction callbacks,
 * which copy them into the presenter and call startRefresh only when they differ from what it
 * holds. initViews must run before any click or dismissal, because it assigns the lateinit views
 * those paths read.
 */
package ucux.mdl.belmerex.ui.material.content

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovio.util.contentEquals
import ucux.core.app.CoreApp
import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.filter.SwsMaterialFilterInteraction
import ucux.mdl.belmerex.ui.material.filter.SwsMaterialListFilterHelper
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

open class SwsMaterialListFilterFragment : SwsMaterialListFragment(), View.OnClickListener,
        SwsMaterialFilterInteraction {
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_material_filter_tab_list, container, false)
    }

    /**
     * Built on first access, so context and the current subject and grade ids are read then, not
     * when the fragment is constructed.
     */
    private val mFilterHelper: SwsMaterialListFilterHelper by lazy {
        SwsMaterialListFilterHelper(context, mSubjectId, mGradeId, this)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        view!!.apply {
            findViewById<View>(R.id.filterChapter).setOnClickListener(this@SwsMaterialListFilterFragment)
            findViewById<View>(R.id.filterKnwl).setOnClickListener(this@SwsMaterialListFilterFragment)
            findViewById<View>(R.id.filterType).setOnClickListener(this@SwsMaterialListFilterFragment)
            findViewById<View>(R.id.filterMore).setOnClickListener(this@SwsMaterialListFilterFragment)

            // These lateinit views are only assigned here; the click handlers and
            // onFilterPopupDismiss read them.
            tabDividerView = findViewById<View>(R.id.tabDividerView)
            tabGroup = findViewById<View>(R.id.filterTab) as ViewGroup
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The context is read before the try so the error alert uses the same context the
            // handler ran with.
            val ctx: Context = context
            try {
                when (v.id) {
                    R.id.filterChapter -> onFilterChapterClick(v)
                    R.id.filterKnwl -> onFilterKnwlClick(v)
                    R.id.filterType -> onFilterTypeClick(v)
                    R.id.filterMore -> onFilterTypeMoreClick(v)
                }
            } catch (e: Exception) {
                // Any exception from a tab handler is shown as an alert instead of escaping the
                // click listener.
                CoreApp.instance().funcDelegate.alertException(ctx, e)
            }
        }
    }

    override fun onFilterPopupDismiss() {
        // Clears the selected state on every tab child, undoing the isSelected set by the click
        // handlers; with no children the range is empty and nothing runs.
        for (index in 0..tabGroup.childCount - 1) {
            tabGroup.getChildAt(index).isSelected = false
        }
    }

    private fun onFilterTypeMoreClick(v: View) {
        v.isSelected = true
        mFilterHelper.showMoreFilter(tabDividerView)
    }

    private fun onFilterTypeClick(v: View) {
        v.isSelected = true
        mFilterHelper.showMaterialTypeFilter(tabDividerView)
    }

    private fun onFilterKnwlClick(v: View) {
        v.isSelected = true
        mFilterHelper.showKnowledgeTypeFilter(tabDividerView)
    }

    private fun onFilterChapterClick(v: View) {
        v.isSelected = true
        mFilterHelper.showChapterFilter(tabDividerView)
    }

    override fun updateSceneData(subjectId: Long, gradeId: Long, refresh: Boolean) {
        super.updateSceneData(subjectId, gradeId, refresh)
        // Keeps the helper's ids in step with the new scene, since the lazy helper captured the
        // ids from when it was created.
        mFilterHelper.subjectId = subjectId
        mFilterHelper.gradeId = gradeId
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards visibility changes to the helper.
        mFilterHelper.onHiddenChanged(hidden)
    }

    override fun onChapterFilterSelect(data: List<ChapterNodeVM>?) {
        // Null data gives a null id list, which is passed to contentEquals as is; if the new ids
        // match the presenter's, for example [3, 5] against [3, 5], no refresh happens.
        val chapterIDs = data?.map { it.data.ChapterID }
        if (!chapterIDs.contentEquals(mPresenter.chapterIDs)) {
            mPresenter.chapterIDs = chapterIDs
            startRefresh()
        }
    }

    override fun onKnowledgeFilterSelect(data: List<Knowledge>?) {
        // Same rule as the chapter filter: the presenter is only updated and the list refreshed
        // when the ids change.
        val knwlIDs = data?.map { it.KnowledgeID }
        if (!knwlIDs.contentEquals(mPresenter.knowledgeIDs)) {
            mPresenter.knowledgeIDs = knwlIDs
            startRefresh()
        }
    }

    override fun onMaterialTypeFilterSelect(data: List<MaterialTypeVM>?) {
        // Same rule for the selected material type ids.
        val resTypes = data?.map { it.MatrTypeID }
        if (!resTypes.contentEquals(mPresenter.resTypes)) {
            mPresenter.resTypes = resTypes
            startRefresh()
        }
    }

    override fun onMoreFilterResult(sourceType: Int, sortByType: Int, isAsc: Boolean) {
        // Refreshes when any of the three values differs; picking the same source, sort and order
        // again does nothing.
        if (!(sourceType == mPresenter.sourceType && sortByType == mPresenter.sortBy
                && isAsc == mPresenter.isAsc)) {
            mPresenter.sourceType = sourceType
            mPresenter.sortBy = sortByType
            mPresenter.isAsc = isAsc
            startRefresh()
        }
    }

    private lateinit var tabDividerView: View
    private lateinit var tabGroup: ViewGroup

    companion object {
        /**
         * Builds the arguments with the parent's newArguments helper.
         */
        fun newFilterInstance(subjectId: Long, gradeId: Long, isMultiSelect: Boolean): SwsMaterialListFilterFragment {
            val fm = SwsMaterialListFilterFragment()
            fm.arguments = SwsMaterialListFragment.newArguments(subjectId, gradeId,
                    isMultiSelect)
            return fm
        }
    }
}
