/*
 * Shows the package list fragment and serves the two screens that list asks for. Custom-date
 * filtering goes to a shared helper, which gets this activity as its date callback. The chosen
 * range comes back through onDateFilterSelect and is passed on to the list. Search is a fragment
 * placed over the window and removed again through the back stack.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import java.util.Date

import ucux.frame.activity.base.BaseReplaceToFragmentActivity
import ucux.mdl.belmerex.ui.share.datefilter.OnDateFilterSelectCallBack
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteraction
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteractionHelper

/**
 * The lesson-preparation packages (ucux://mct/bk): hosts the package list and gives it the search
 * and custom-date screens it asks for.
 */
class SwsPrePkgHomeActivity : BaseReplaceToFragmentActivity(), SwsPrePkgActionListFragmentInteraction,
        SwsPrePkgSearchFragmentInteraction, SwsDateFilterFragmentInteraction, OnDateFilterSelectCallBack {

    /**
     * Used both as the search fragment's tag and as its back-stack entry name, so a pop by this
     * name finds exactly that entry.
     */
    private val _FRAGMENT_SEARCH_TAG = "search_fragment"

    /**
     * Built on first use, when the fragment manager is ready.
     */
    private val dateFilterHelper by lazy { SwsDateFilterFragmentInteractionHelper(this, supportFragmentManager, this) }

    override fun getContentFragment(): Fragment = SwsPrePkgActionListFragment()

    override fun getNavigationTitle(): String = "备课包"

    override fun showCustomDateFilter() = dateFilterHelper.showCustomDateFilter()

    override fun onSwsDateFilterFragmentBackClick() = dateFilterHelper.onSwsDateFilterFragmentBackClick()

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) = dateFilterHelper.onSwsDateFilterFragmentConfirm(sDate, eDate)

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        (supportFragmentManager.findFragmentById(contentId) as? SwsPrePkgActionListFragment)?.onCustomDateFilterSelect(start!!, end!!)
    }

    override fun showPrePkgSearchInteraction() {
        // Added rather than replaced, so the list stays underneath with its state. The back-stack
        // entry lets system back close the search as well.
        supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SwsPrePkgSearchFragment(), _FRAGMENT_SEARCH_TAG)
                .addToBackStack(_FRAGMENT_SEARCH_TAG)
                .commit()
    }

    override fun onSwsPrePkgSearchCancelClick() {
        // The inclusive pop removes the search entry along with anything stacked above it.
        supportFragmentManager.popBackStack(_FRAGMENT_SEARCH_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
