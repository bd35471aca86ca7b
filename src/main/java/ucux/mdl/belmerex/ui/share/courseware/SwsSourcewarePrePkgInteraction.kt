/*
 * A courseware host: it gets the chosen file's format, id and type, and also runs the custom date
 * range picker.
 */
package ucux.mdl.belmerex.ui.share.courseware

import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentInteraction
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragmentShowInteraction

interface SwsSourcewarePrePkgInteraction : SwsDateFilterFragmentInteraction, SwsDateFilterFragmentShowInteraction {
    fun onSwsSourcewareItemSelect(format: String, resID: Long, resType: Int)
}
