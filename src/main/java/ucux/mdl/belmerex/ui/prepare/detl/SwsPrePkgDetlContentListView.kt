/*
 * A package's file list: either the refreshed list of PrePkgItemVM or the error that stopped the
 * refresh.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsPrePkgDetlContentListView : RefreshLoadMoreView {
    fun renderRefreshError(e: Throwable?)
    fun renderRefreshPrePkgItemList(dataList: List<PrePkgItemVM>?)
}
