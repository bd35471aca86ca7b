/*
 * Overrides only the item tap of the material list. The host link is taken in onAttach when the
 * activity implements SwsSourcewarePrePkgInteraction and dropped in onDetach, so a tap without
 * such a host does nothing.
 */
package ucux.mdl.belmerex.ui.share.courseware

import android.content.Context

import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSearchFilterFragment
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

/**
 * The material centre as a courseware source: a tapped file goes to the host to download.
 */
class SwsCoursewareMaterialFragment : SwsMaterialListSearchFilterFragment() {

    private var mCoursewareInteraction: SwsSourcewarePrePkgInteraction? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mCoursewareInteraction = context as? SwsSourcewarePrePkgInteraction
    }

    override fun onDetach() {
        super.onDetach()
        mCoursewareInteraction = null
    }

    override fun onItemClick(data: MaterialVM) {
        // A missing format is sent as an empty string; the id and type pass unchanged.
        mCoursewareInteraction?.onSwsSourcewareItemSelect(data.Format ?: "", data.ResID, data.ResType)
    }
}
