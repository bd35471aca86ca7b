/*
 * Host of the package list, which shows the date filter and opens the package search.
 */
package ucux.mdl.belmerex.ui.prepare.display

import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction

interface SwsPrePkgActionListFragmentInteraction : SwsDateFilterFragmentShowInteraction {
    fun showPrePkgSearchInteraction()
}
