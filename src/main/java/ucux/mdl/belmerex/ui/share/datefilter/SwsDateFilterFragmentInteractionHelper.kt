/*
 * Implements both interaction interfaces for a host. It adds the custom date filter fragment over
 * android.R.id.content under one fixed tag, also used as the back-stack name, and closes it by
 * popping that entry. Confirm checks the range before passing it to the callback, and only closes
 * the fragment when the start is not after the end.
 */
package ucux.mdl.belmerex.ui.share.datefilter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.Toast

import java.util.Date

class SwsDateFilterFragmentInteractionHelper(val ctx: Context, val fm: FragmentManager,
                                             val callback: OnDateFilterSelectCallBack) : SwsDateFilterFragmentInteraction, SwsDateFilterFragmentShowInteraction {

    private val _FRAGMENT_TAG_DATE_FILTER = "date_filter"

    override fun onSwsDateFilterFragmentBackClick() {
        // An inclusive pop reverses the entry with this name and any entries above it.
        fm.popBackStack(_FRAGMENT_TAG_DATE_FILTER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) {
        // Equal dates pass; only a start strictly after the end shows a toast and leaves the
        // fragment open.
        if (sDate.after(eDate)) {
            Toast.makeText(ctx, "开始时间需要小于结束时间", Toast.LENGTH_SHORT).show()
        } else {
            callback.onDateFilterSelect(sDate, eDate)
            fm.popBackStack(_FRAGMENT_TAG_DATE_FILTER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun showCustomDateFilter() {
        val tagName = _FRAGMENT_TAG_DATE_FILTER
        var targetFg = fm.findFragmentByTag(tagName)
        if (targetFg == null || targetFg !is SwsDateFilterFragment) {
            var transaction = fm.beginTransaction()
            targetFg = Fragment.instantiate(ctx, SwsDateFilterFragment::class.java.name, null)
            // commitNow adds the fragment outside the back stack, so only the later show is
            // recorded. Popping reverses just that show and leaves the fragment added but hidden,
            // which the isHidden branch below handles.
            transaction.add(android.R.id.content, targetFg, tagName).commitNow()
            transaction = fm.beginTransaction().show(targetFg)
            transaction.addToBackStack(tagName)
            transaction.commit()
        } else if (targetFg.isHidden) {
            var transaction = fm.beginTransaction()
            if (!targetFg.isAdded) {
                transaction.add(android.R.id.content, targetFg, tagName).commitNow()
                transaction = fm.beginTransaction()
            }
            transaction.show(targetFg)
            transaction.addToBackStack(tagName)
            transaction.commit()
        }

    }

}
