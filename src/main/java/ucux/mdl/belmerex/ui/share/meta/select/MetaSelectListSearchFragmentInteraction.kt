/*
 * Extends the search-fragment host with a refresh of the list's selection state.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction

interface MetaSelectListSearchFragmentInteraction : SwsSearchFragmentInteraction {
    override fun hideSearchFragment()
    /**
     * Redraws which content items show as selected.
     */
    fun refreshContentAdapterDataListSelectState()
}
