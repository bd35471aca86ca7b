package ucux.mdl.belmerex.ui.prepare.display

import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsPrePkgContentListView : RefreshLoadMoreView {
    fun renderLoadMorePrePkgList(dataList: MutableList<PrePkgDetlVM>?)
    fun renderRefreshPrePkgList(dataList: MutableList<PrePkgDetlVM>?)
    fun showRequestError(e: Throwable?)
}
