/*
 * Adds a header bar with a date filter and a search entry above the course list. onAttach keeps
 * the host activity as date-filter and search interaction when it implements those interfaces, and
 * onDetach clears both. A chosen date range is stored on the inherited presenter, followed by a
 * refresh, so the next load uses that range. The search bar asks the host to show the search
 * fragment, and the custom date filter request is forwarded to the host as well.
 */
package ucux.mdl.belmerex.ui.construct.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.Date

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelper
import ucux.mdl.belmerex.ui.share.datefilter.DateFilterHelperCallback
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction

class SwsMetaCourseContentListHeaderFragment : SwsMetaCourseContentListFragment(), SwsMetaCourseListGridView, View.OnClickListener, DateFilterHelperCallback {

    private var mSearchInteraction: SwsSearchFragmentInteraction? = null
    private var mDateFilterInteraction: SwsDateFilterFragmentShowInteraction? = null
    private lateinit var mDateFilter: DateFilterHelper

    /**
     * Each interface is checked separately; a host implementing neither leaves both null, and the
     * safe calls below then do nothing.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context?.let {
            if (it is SwsDateFilterFragmentShowInteraction) {
                mDateFilterInteraction = it
            }
            if (it is SwsSearchFragmentInteraction) {
                mSearchInteraction = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mDateFilterInteraction = null
        mSearchInteraction = null
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_meta_course_home_list, container, false)
    }

    override fun initViews(view: View?) {
        super.initViews(view)

        // Replaces the base empty text, so it must follow super.initViews.
        emptyTextView?.text = "没有相关录课信息～"

        view!!.findViewById<View>(R.id.sws_bar_filter_date)?.let {
            it.setOnClickListener(this)
        }
        // mDateFilter is lateinit and set only here, so onClick depends on initViews having run
        // first.
        mDateFilter = DateFilterHelper(view.findViewById(R.id.sws_bar_filter_date), this)

        view.findViewById<View>(R.id.sws_bar_search)?.setOnClickListener(this)
    }

    /**
     * One listener for both bars; exceptions from either action are shown through alertException.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.sws_bar_filter_date -> {
                    mDateFilter.show()
                }
                R.id.sws_bar_search -> {
                    mSearchInteraction?.showSearchFragment()
                }
            }
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, ex)
        }
    }

    /**
     * Either bound may be null; both are stored on the presenter before startRefresh(0), so the
     * refresh reads the new range.
     */
    override fun onDateFilterSelect(start: Date?, end: Date?) {
        presenter.sDate = start
        presenter.eDate = end
        startRefresh(0)
    }

    override fun showCustomDateFilter() {
        mDateFilterInteraction?.showCustomDateFilter()
    }
}
