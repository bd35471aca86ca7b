package ucux.mdl.belmerex.ui.projpkg.home

import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteraction
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction
import ucux.mdl.belmerex.ui.share.search.SwsSearchFragmentInteraction

/**
 * The host of the project-package grid: it shows the date filter and the search page.
 */
interface SwsProjPkgListGridFilterFragmentInteraction : SwsDateFilterFragmentShowInteraction,
        SwsDateFilterFragmentInteraction, SwsSearchFragmentInteraction
