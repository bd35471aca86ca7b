/*
 * A host implements this to hear when the PrePkg search page's cancel is clicked.
 */
package ucux.mdl.belmerex.ui.prepare.display

interface SwsPrePkgSearchFragmentInteraction {
    fun onSwsPrePkgSearchCancelClick()
}
