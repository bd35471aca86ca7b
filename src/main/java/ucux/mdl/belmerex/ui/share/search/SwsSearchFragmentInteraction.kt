package ucux.mdl.belmerex.ui.share.search

/**
 * A host that shows and hides the search fragment over its content.
 */
interface SwsSearchFragmentInteraction {
    fun showSearchFragment()

    fun hideSearchFragment()
}
