/*
 * Project package grid that receives the refreshed first page and each further page of ProjPkgVM,
 * either possibly null.
 */
package ucux.mdl.belmerex.ui.projpkg.home

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsProjPkgListGridView : BaseView, RefreshLoadMoreView {
    fun renderLoadProjPkgListResult(dataList: List<ProjPkgVM>?)
    fun renderRefreshProjPkgListResult(dataList: List<ProjPkgVM>?)
}
