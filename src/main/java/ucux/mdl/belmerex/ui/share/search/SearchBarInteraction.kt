package ucux.mdl.belmerex.ui.share.search

/**
 * Search bar actions: a search with the typed text, or cancel.
 */
interface SearchBarInteraction {
    fun onSearchBarSearchClick(content: String)

    fun onSearchBarCancelClick()
}
