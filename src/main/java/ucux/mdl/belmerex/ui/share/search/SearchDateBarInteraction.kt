package ucux.mdl.belmerex.ui.share.search

import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction

/**
 * A host whose bar opens the search fragment and the custom date filter.
 */
interface SearchDateBarInteraction : SwsSearchFragmentInteraction, SwsDateFilterFragmentShowInteraction
