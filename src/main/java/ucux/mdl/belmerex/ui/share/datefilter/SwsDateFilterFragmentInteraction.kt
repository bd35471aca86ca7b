package ucux.mdl.belmerex.ui.share.datefilter

import java.util.Date

/**
 * The date range picker's back and confirm actions.
 */
interface SwsDateFilterFragmentInteraction {
    fun onSwsDateFilterFragmentBackClick()

    fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date)
}
