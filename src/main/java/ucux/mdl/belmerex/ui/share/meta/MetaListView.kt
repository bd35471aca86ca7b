/*
 * A knowledge-element list view that receives the rows of a refresh and of each load more; either
 * list may be null.
 */
package ucux.mdl.belmerex.ui.share.meta

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface MetaListView : BaseView, RefreshLoadMoreView {
    fun onLoadMoreResult(dataList: List<MetaDetlVM>?)
    fun onRefreshResult(dataList: List<MetaDetlVM>?)
}
