package ucux.mdl.belmerex.ui.share.datefilter

/**
 * A host that can open the custom date range picker.
 */
interface SwsDateFilterFragmentShowInteraction {
    fun showCustomDateFilter()
}
