/*
 * Screen for a grid of micro-lessons that receives the MetaCourseVM list from a refresh and from
 * each further page; either list may be null.
 */
package ucux.mdl.belmerex.ui.construct.home

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsMetaCourseListGridView : BaseView, RefreshLoadMoreView {
    fun renderRefreshMetaCourseListResult(dataList: List<MetaCourseVM>?)
    fun renderLoadMetaCourseListResult(dataList: List<MetaCourseVM>?)
}
