/*
 * Receives a micro-lesson's original detail and, when its state changes, the updated detail, which
 * may be null.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

interface SwsMetaPublishStateCheckerListener {
    fun onSwsMetaCourseOriginalReturn(data: MetaCourseDetlVM)
    fun onSwsMetaCourseStateChanged(data: MetaCourseDetlVM?)
}
