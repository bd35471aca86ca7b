/*
 * Sends pre-package item additions and removals through SwsApi on the API scheduler and reports
 * each step to the view. Each request shows a loading message on start. On success it calls the
 * view's success method before hiding the loading, and on failure it shows the error.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.friendlyMessage
import ucux.lib.UxException
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM

class SwsPrePkgDetlActionPresenter(override val view: SwsPrePkgDetlActionView) : SwsPrePkgDetlContentListPresenter(view) {

    fun addPrePkgItems(prePkgID: Long, resIDs: List<Long>) {
        SwsApi.addPrePkgItems(prePkgID, resIDs).apiScheduler().subscribe(object : ApiSubscriber<List<PrePkgItemVM>>() {
            override fun onStart() {
                super.onStart()
                view.showRequestLoading("正在保存，请稍后...")
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Wraps the failure's friendly message in a UxException so the view shows a
                // save-failed prefix.
                val ex = UxException("保存失败：${e?.friendlyMessage}")
                view.showRequestError(ex)
            }

            override fun onNext(result: List<PrePkgItemVM>) {
                super.onNext(result)
                // Calls the success method before hideRequestLoading, so the list already holds
                // the new items when the loading indicator closes.
                view.addPrePkgItemsSuccess(result)
                view.hideRequestLoading()
            }
        })

    }

    fun removePrePkgItem(data: PrePkgItemVM) {
        // Sends a one-element ID list, then passes the original data object back so the adapter
        // can remove that exact item.
        SwsApi.removePrePkgItems(listOf(data.PrePkgItemID)).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {
            override fun onStart() {
                super.onStart()
                view.showRequestLoading("正在处理，请稍后...")
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view.showRequestError(e)
            }

            override fun onNext(result: Any?) {
                super.onNext(result)
                view.removePrePkgItemSuccess(data)
                view.hideRequestLoading()
            }
        })
    }
}
