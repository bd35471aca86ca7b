/*
 * Extends the project-package grid fragment with a filter bar: a date filter, a search button and,
 * for non-teachers, a subject filter. Each selection writes its value into the inherited presenter
 * (sDate and eDate, or subjectID) and calls startRefresh(0) to reload the list. Host callbacks are
 * captured in onAttach when the context implements the matching interface and cleared in onDetach,
 * so calls made while detached do nothing.
 */
package ucux.mdl.belmerex.ui.projpkg.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.fenrovio.util.orDefault

import java.util.Date

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelper
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelperCallback
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditHelper
import ucux.mdl.belmerex.ui.share.gradesubject.subject.SubjectEditView
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction
import ucux.mdl.belmerex.viewmodel.SubjectVM

class SwsProjPkgListGridFilterFragment : SwsProjPkgListGridFragment(), View.OnClickListener, DateFilterHelperCallback, SubjectEditView {
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached here; the false flag leaves adding it to the container.
        return inflater!!.inflate(R.layout.sws_fragment_proj_pkg_list_grid, container, false)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both interfaces are optional; a host implementing neither leaves both references null,
        // and the search button and custom date request then do nothing.
        if (context != null && context is SwsDateFilterFragmentShowInteraction) {
            _interaction = context
        }
        if (context != null && context is SwsSearchFragmentInteraction) {
            _searchBarInteraction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        _interaction = null
        _searchBarInteraction = null
    }

    override fun initViews(view: View?) {
        view!!.findViewById<View>(R.id.sws_bar_filter_date).setOnClickListener(this)
        view.findViewById<View>(R.id.sws_bar_search).setOnClickListener(this)
        _dateFilter = DateFilterHelper(view.findViewById<RelativeLayout>(R.id.sws_bar_filter_layout), this)
        val subjectFilter = view.findViewById<View>(R.id.sws_bar_filter)

        val isTeacher = MdlBelmerex.getDefaultUserMember()?.isTeacher.orDefault()

        // Teachers get no subject filter; other users start filtered by their default member's
        // subject, with presenter.subjectID seeded before super.initViews runs.
        if (isTeacher) {
            subjectFilter.visibility = View.GONE
        } else {

            subjectFilter.visibility = View.VISIBLE
            subjectFilter.setOnClickListener(this)

            mSubjectData = SubjectVM().apply {
                SubjectID = MdlBelmerex.getDefaultUserMember()?.SubjectID.orDefault()
                SubjectName = MdlBelmerex.getDefaultUserMember()?.SubjectName ?: ""
            }
            presenter.subjectID = mSubjectData?.SubjectID.orDefault()
            
        }
        super.initViews(view)
    }

    override fun onClick(v: View?) {
        // Read before the try so the exception alert has a context; it throws if the fragment is
        // not attached.
        val ctx = context!!
        try {
            when (v?.id) {
                R.id.sws_bar_filter -> {
                    // The helper was given this fragment as its SubjectEditView, and the
                    // onSubjectDataSelected override below applies the choice.
                    mSubjectEditHelper.onSubjectClick(mSubjectData)
                }
                R.id.sws_bar_filter_date -> {
                    _dateFilter.show()
                }
                R.id.sws_bar_search -> {
                    _searchBarInteraction?.showSearchFragment()
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * Assigned in initViews, so it must run before any date bar click.
     */
    private lateinit var _dateFilter: DateFilterHelper
    private var _interaction: SwsDateFilterFragmentShowInteraction? = null
    private var _searchBarInteraction: SwsSearchFragmentInteraction? = null

    /**
     * Either bound may be null and is stored as given; any failure while storing or refreshing is
     * swallowed.
     */
    override fun onDateFilterSelect(start: Date?, end: Date?) {
        try {
            presenter.sDate = start
            presenter.eDate = end
            startRefresh(0)
        } catch (e: Throwable) {

        }
    }

    /**
     * Forwarded to the attached host; a no-op when no host implementing the interface is attached.
     */
    override fun showCustomDateFilter() {
        _interaction?.showCustomDateFilter()
    }


    //region  科目处理
    protected var mSubjectData: SubjectVM? = null
    /**
     * Lazy, so context is read at the first subject click, when the fragment is attached, not at
     * construction.
     */
    protected val mSubjectEditHelper: SubjectEditHelper by lazy { SubjectEditHelper(context!!, this) }

    override fun onSubjectDataSelected(data: SubjectVM?) {
        try {

            mSubjectData = data
            // A null selection clears the stored subject and sets subjectID from orDefault.
            presenter.subjectID = mSubjectData?.SubjectID.orDefault()
            startRefresh(0)
        } catch (e: Throwable) {

        }
    }
    //endregion
}
