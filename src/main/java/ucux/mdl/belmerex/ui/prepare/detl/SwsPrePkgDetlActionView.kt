/*
 * Package file screen that reports files added or one file removed, on top of the file list
 * callbacks.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM

interface SwsPrePkgDetlActionView : BaseView, SwsPrePkgDetlContentListView {
    fun addPrePkgItemsSuccess(result: List<PrePkgItemVM>?)
    fun removePrePkgItemSuccess(data: PrePkgItemVM)
}
