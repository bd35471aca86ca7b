/*
 * Hosts the project-package grid screen: the base activity places a
 * SwsProjPkgListGridFilterFragment as its content, and this activity answers that fragment's
 * interaction calls. Custom date filtering is handed to a lazily built
 * SwsDateFilterFragmentInteractionHelper, and dates arriving through onDateFilterSelect are passed
 * on to the content fragment. The search fragment is laid over android.R.id.content under one tag,
 * which also names its back-stack entry, so hideSearchFragment can undo showSearchFragment by
 * popping that entry.
 */
package ucux.mdl.belmerex.ui.projpkg.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

import java.util.Date

import ucux.frame.activity.base.BaseReplaceToFragmentActivity
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.ui.share.datefilter.OnDateFilterSelectCallBack
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteractionHelper

class SwsProjPkgListGridActivity : BaseReplaceToFragmentActivity(),
        SwsProjPkgListGridFilterFragmentInteraction, OnDateFilterSelectCallBack {

    override fun getContentFragment(): Fragment = SwsProjPkgListGridFilterFragment()

    override fun getNavigationTitle(): String = "课题包"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure in base setup or status bar theming goes to AppUtil.onActivityLoadError
        // instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState)
            applyThemeColorStatusBar()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    //region   日期筛选回调

    private val dateFilterHelper: SwsDateFilterFragmentInteractionHelper by lazy { SwsDateFilterFragmentInteractionHelper(this, supportFragmentManager, this) }

    override fun showCustomDateFilter() {
        dateFilterHelper.showCustomDateFilter()
    }

    override fun onSwsDateFilterFragmentBackClick() {
        dateFilterHelper.onSwsDateFilterFragmentBackClick()
    }

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) {
        dateFilterHelper.onSwsDateFilterFragmentConfirm(sDate, eDate)
    }

    /**
     * Returns null when the content slot is empty or holds another fragment type, so a date
     * selection is then dropped instead of failing a cast.
     */
    private fun contentFilterFragment(): SwsProjPkgListGridFilterFragment? {
        val contentFragmnet = this.supportFragmentManager.findFragmentById(this.contentId)
        return if (contentFragmnet !is SwsProjPkgListGridFilterFragment) null else contentFragmnet
    }

    override fun onDateFilterSelect(start: Date?, end: Date?) {
        contentFilterFragment()?.onDateFilterSelect(start, end)
    }

    //endregion

    //region   搜索框回调
    private val _FRAGMENT_SEARCH_TAG = "search_fragment"

    /**
     * An existing search fragment is re-shown only when hidden; a visible one is left alone, so
     * repeated taps push no duplicate back-stack entries.
     */
    override fun showSearchFragment() {
        val tag = _FRAGMENT_SEARCH_TAG
        val fm = this.supportFragmentManager
        val fragment = fm.findFragmentByTag(tag)
        var ts: FragmentTransaction
        if (fragment != null && fragment is SwsProjPkgListGridSearchFragment) {
            if (fragment.isHidden) {
                ts = fm.beginTransaction()
                // A found but unattached fragment is added synchronously first, so the following
                // show transaction acts on an added fragment.
                if (!fragment.isAdded) {
                    ts.add(android.R.id.content, fragment, tag).commitNow()
                    ts = fm.beginTransaction()
                }
                ts.show(fragment)
                ts.addToBackStack(tag)
                ts.commit()
            }
        } else {
            // No fragment under the tag, or one of another type: a new one is created and added at
            // once, then shown in a separate transaction recorded under the tag.
            ts = fm.beginTransaction()
            val newInstance = Fragment.instantiate(this, SwsProjPkgListGridSearchFragment::class.java.name, null)
            ts.add(android.R.id.content, newInstance, tag).commitNow()// 先添加, 再展示
            fm.beginTransaction().show(newInstance).let {
                it.addToBackStack(tag)
                it.commit()
            }
        }
    }

    override fun hideSearchFragment() {
        val tag = _FRAGMENT_SEARCH_TAG
        val fm = this.supportFragmentManager
        // The add was committed outside the back stack, so the inclusive pop only reverses the
        // show: the fragment stays added but hidden, the state the isHidden branch of
        // showSearchFragment expects.
        fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }


    //endregion

}
