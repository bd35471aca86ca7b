/*
 * Shows a popup menu from the anchor view and turns the chosen item into a date range handed to
 * the callback. Preset items count back from the current moment and pass now as the end date. The
 * all item passes null for both dates, and the custom item asks the callback to open its own
 * picker instead.
 */
package ucux.mdl.belmerex.ui.share.datefilter

import android.view.MenuItem
import android.view.View

import java.util.Calendar

import ucux.core.mgr.AlertBuilder
import ucux.mdl.belmerex.R

class DateFilterHelper(val anchor: View, val callback: DateFilterHelperCallback) {

    fun show() {
        val ctx = anchor.context
        AlertBuilder.createPopMenu(ctx, anchor, R.menu.sws_date_filter_menu) {
            this@DateFilterHelper.onDateFilterMenuClick(it)
        }.show()
    }

    private fun onDateFilterMenuClick(it: MenuItem): Boolean {
        when(it.itemId) {
            R.id.dateAll -> {
                callback.onDateFilterSelect(null, null)
            }
            R.id.date7d -> {
                val calendar = Calendar.getInstance()
                val eDate = calendar.time
                // The start keeps the current time of day, so 15:30 on the 10th gives 15:30 on the
                // 3rd.
                calendar.add(Calendar.DAY_OF_YEAR, -7)
                val sDate = calendar.time
                callback.onDateFilterSelect(sDate, eDate)
            }
            R.id.date30d -> {
                val calendar = Calendar.getInstance()
                val eDate = calendar.time
                calendar.add(Calendar.DAY_OF_YEAR, -30)
                val sDate = calendar.time
                callback.onDateFilterSelect(sDate, eDate)
            }
            R.id.dateYear -> {
                val calendar = Calendar.getInstance()
                val eDate = calendar.time
                calendar.add(Calendar.YEAR, -1)
                val sDate = calendar.time
                callback.onDateFilterSelect(sDate, eDate)
            }
            R.id.dateCustom -> {
                callback.showCustomDateFilter()
            }
        }
        // Returning true marks every click as handled, including ids not matched above.
        return true
    }
}
