/*
 * View contract of the micro-lesson detail screen. The presenter reports loading, a loaded result
 * or an error, a successful save, and deletion of the whole lesson or of one element.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

interface SwsMetaCourseInfoView : BaseView {
    fun renderMetaCourseDeleteSuccess()
    fun renderMetaDeleteSuccess(data: MetaDetlVM)
    fun renderRequestMetaCourseDetlLoading()
    fun renderRequestMetaCourseError(e: Throwable?)
    fun renderRequestMetaCourseResult(data: MetaCourseDetlVM?)
    fun renderSaveMetaCourseDetlSuccess(data: MetaCourseDetlVM?)
}
