/*
 * The form screen, which is given the saved package, possibly null, alongside BaseView's loading
 * and error calls.
 */
package ucux.mdl.belmerex.ui.prepare.edit

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

interface SwsPrePkgInfoEditView : BaseView {
    fun onPrePkgSaveSuccess(data: PrePkgDetlVM?)
}
