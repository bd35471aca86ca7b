/*
 * Adds a filter bar on top of the course grid, with buttons for date filtering, grade/subject
 * selection and search. Each selection writes into presenter fields (subjectId, gradeId, sDate,
 * eDate) and then calls startRefresh so the list reloads with them. Between onAttach and onDetach,
 * the host activity is kept if it implements SearchDateBarInteraction, and the search and custom
 * date filter requests are passed to it. initViews must run before onClick, because mDateFilter is
 * only assigned there.
 */
package ucux.mdl.belmerex.ui.subject.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovio.util.orDefault
import java.util.Date
import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelper
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelperCallback
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionDialog
import ucux.mdl.belmerex.ui.share.gradesubject.union.GradeSubjectUnionInteraction
import ucux.mdl.belmerex.ui.share.search.SearchDateBarInteraction
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

class SwsCourseGridListContentHeaderFragment: SwsCourseGridListContentFragment(), View.OnClickListener, DateFilterHelperCallback, GradeSubjectUnionInteraction {

    /**
     * Null when the host does not implement the interface, and the calls made through it are then
     * skipped.
     */
    private var mBarInteraction: SearchDateBarInteraction? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is SearchDateBarInteraction) mBarInteraction = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to an activity it is no longer attached to.
        mBarInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This layout must contain the three bar views that initViews looks up.
        val view = inflater!!.inflate(R.layout.sws_fragment_course_home_list, container, false)
        return view
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        emptyTextView?.text = "还没有相关课程信息，赶快去创建吧～"

        val dateFilterBtn = view!!.findViewById<View>(R.id.sws_bar_filter_date)
        dateFilterBtn?.setOnClickListener(this)
        // mDateFilter is lateinit, so its value from this line is what the date button's onClick
        // branch relies on.
        mDateFilter = DateFilterHelper(dateFilterBtn, this)
        // This lookup has no safe call, so the layout must contain sws_bar_filter.
        view!!.findViewById<View>(R.id.sws_bar_filter).setOnClickListener(this)
        view!!.findViewById<View>(R.id.sws_bar_search)?.setOnClickListener(this)
    }

    private lateinit var mDateFilter: DateFilterHelper
    private var mSelectGrade: PopGradeVM? = null
    private var mSelectSubject: SubjectVM? = null
    /**
     * One dialog instance is reused for every opening; the interaction and the current selection
     * are set on it before each show.
     */
    private val unionDialog: GradeSubjectUnionDialog by lazy { GradeSubjectUnionDialog() }
    private val _FRAGMENT_TAG_UNION_DIALOG = "union_dialog_fragment"

    override fun onClick(v: View?) {
        // Taken before the try so the error alert has a context; it requires the fragment to be
        // attached.
        val ctx = context!!
        try {
             when (v?.id) {
                 R.id.sws_bar_filter_date -> {
                     mDateFilter.show()
                 }
                 R.id.sws_bar_filter -> {
                     unionDialog.setInteraction(this)
                     unionDialog.setSelectData(mSelectGrade, mSelectSubject)
                     unionDialog.show(childFragmentManager, _FRAGMENT_TAG_UNION_DIALOG)
                 }
                 R.id.sws_bar_search -> {
                     mBarInteraction?.showSearchFragment()
                 }
             }
        } catch (e: Exception) {
            // Exceptions from any branch are shown as an alert instead of propagating.
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    override fun onGradeSubjectSelect(grade: PopGradeVM?, subject: SubjectVM?) {
        val curSubjectId = presenter.subjectId
        // If both subject and grade match the presenter's current ids, the dialog just closes; for
        // example, picking subject 3 and grade 5 again while they are active triggers no reload.
        if(subject != null && curSubjectId == subject.subjectID){
            val curGradeId = presenter.gradeId
            if(grade != null && curGradeId == grade.PopGradeID){ unionDialog.dismiss(); return }
        }
        // Otherwise the ids are stored before startRefresh so that the reload uses the new
        // selection; a null grade or subject goes through orDefault.
        presenter.subjectId = subject?.subjectID.orDefault()
        presenter.gradeId = grade?.PopGradeID.orDefault()
        mSelectSubject = subject
        mSelectGrade = grade
        startRefresh(0)
        unionDialog.dismiss()
    }

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        // A null start or end is handed to the presenter as it is.
        presenter.sDate = start
        presenter.eDate = end
        // Reloads the list so that it reflects the newly chosen date range.
        startRefresh(0)
    }

    override fun showCustomDateFilter() {
        mBarInteraction?.showCustomDateFilter()
    }

}
