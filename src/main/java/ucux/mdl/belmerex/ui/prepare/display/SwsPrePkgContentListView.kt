/*
 * The package list screen, which receives the refreshed first page and each further page of
 * PrePkgDetlVM. It re-declares the inherited showRequestError with a nullable Throwable.
 */
package ucux.mdl.belmerex.ui.prepare.display

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsPrePkgContentListView : RefreshLoadMoreView, BaseView {
    fun renderLoadMorePrePkgList(dataList: List<PrePkgDetlVM>?)
    fun renderRefreshPrePkgList(dataList: List<PrePkgDetlVM>?)
    override fun showRequestError(e: Throwable?)
}
