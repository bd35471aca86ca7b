package ucux.mdl.belmerex.ui.share.datefilter

import java.util.Date

/**
 * The chosen date range; both null means no date filter.
 */
interface OnDateFilterSelectCallBack {
    fun onDateFilterSelect(start: Date?, end: Date?)
}
