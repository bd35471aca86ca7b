/*
 * Runs the course list screen, with SwsCourseGridListContentHeaderFragment as its content. The nav
 * button starts the create screen for a result, and a saved course is added to that fragment. The
 * custom date filter goes through SwsDateFilterFragmentInteractionHelper, and the range it
 * confirms reaches the fragment through onDateFilterSelect.
 */
package ucux.mdl.belmerex.ui.subject.home

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import java.util.Date

import ucux.frame.activity.base.BaseReplaceToFragmentActivity2
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.datefilter.OnDateFilterSelectCallBack
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteraction
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteractionHelper
import ucux.mdl.belmerex.ui.share.search.SearchDateBarInteraction
import ucux.mdl.belmerex.ui.subject.detl.SwsCourseDetlBaseActivity.SwsSubjectDetl

/**
 * The courses (ucux://mct/zk): hosts the course grid, creates a course from the bar's button and
 * gives the grid its custom-date screen. The app has no course search screen, so the
 * search bar opens nothing.
 */
class SwsCourseHomeActivity : BaseReplaceToFragmentActivity2(), SearchDateBarInteraction,
        SwsDateFilterFragmentInteraction, OnDateFilterSelectCallBack {

    /**
     * Tells the create screen's result apart in onActivityResult.
     */
    private val _REQUEST_CODE_CREATE_COURSE = 1

    /**
     * Lazy, so the helper is built only when a date filter call first needs it.
     */
    private val dateFilterHelper by lazy { SwsDateFilterFragmentInteractionHelper(this, supportFragmentManager, this) }

    override fun getContentFragment(): Fragment = SwsCourseGridListContentHeaderFragment()

    override fun getNavigationTitle(): String = "课程"

    override fun getNavigationMoreText(): String = getString(R.string.share_title_create)

    override fun onNavMoreClick() {
        startActivityForResult(SwsSubjectDetl.newCreateIntent(this), _REQUEST_CODE_CREATE_COURSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed save is handled; a cancelled create screen, or one that returns no
        // course, changes nothing.
        if (requestCode == _REQUEST_CODE_CREATE_COURSE && resultCode == Activity.RESULT_OK) {
            SwsSubjectDetl.resolveToSwsCourseVM(data)?.let { contentFragment()?.addNewCreateCourse(it) }
        }
    }

    /**
     * Gives null when the content container holds no grid fragment, and the callers then do
     * nothing.
     */
    private fun contentFragment() = supportFragmentManager.findFragmentById(contentId) as? SwsCourseGridListContentHeaderFragment

    override fun showSearchFragment() {
    }

    override fun hideSearchFragment() {
    }

    /**
     * All three date filter calls go to the helper, which calls onDateFilterSelect when a range is
     * chosen.
     */
    override fun showCustomDateFilter() = dateFilterHelper.showCustomDateFilter()

    override fun onSwsDateFilterFragmentBackClick() = dateFilterHelper.onSwsDateFilterFragmentBackClick()

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) = dateFilterHelper.onSwsDateFilterFragmentConfirm(sDate, eDate)

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        // The start or the end may be null, and both are passed to the grid as they are.
        contentFragment()?.onDateFilterSelect(start, end)
    }
}
