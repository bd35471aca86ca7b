/*
 * Sends requests to remove materials, favorite them or add them to a resource package, and reports
 * progress either in a caller-supplied SweetAlertDialog or through the view's page-level loading
 * and error methods. Each method builds an observable from SwsCommonApi or SwsApi, applies
 * apiScheduler, subscribes an ApiSubscriber and returns the Subscription so the caller can cancel
 * it. In every subscriber, onStart shows loading, onError shows the error, and onNext passes the
 * result to the view. The presenter holds only the view and keeps no state between calls.
 */
package ucux.mdl.belmerex.ui.material.select

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.api.SwsCommonApi
import rx.Subscription

/**
 * All results go back through this view, so it must stay valid for as long as any returned
 * Subscription is active.
 */
class SwsMaterialCenterPresenter(val view: SwsMaterialCenterView) {

    // 删除资源
    fun removeMaterials(dialog: SweetAlertDialog, ids: List<Long>): Subscription {
        // The caller keeps ownership of the dialog, and this subscriber moves it from loading to
        // either error or success.
        return SwsCommonApi.removeMaterials(ids)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {

                    override fun onStart() {
                        super.onStart()
                        // onStart runs when subscribe is called, before any response arrives, so
                        // the loading text appears right away.
                        dialog.toLoading("正在处理，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dialog.toError(e)
                    }

                    override fun onNext(t: Any?) {
                        super.onNext(t)
                        // The same ids list that was sent is handed back, so the view can drop
                        // exactly those items before the dialog shows success.
                        view.onMaterialRemoveSuccess(ids)
                        dialog.toSuccess("删除成功")
                    }

                })
    }

    // 收藏资源
    fun addFavorites(dialog: SweetAlertDialog, ids: List<Long>): Subscription {
        return SwsCommonApi.addFavorites(ids)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {

                    override fun onStart() {
                        super.onStart()
                        dialog.toLoading("正在收藏，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dialog.toError(e)
                    }

                    override fun onNext(t: Any?) {
                        super.onNext(t)
                        // The view is told about the favorited ids first, then the dialog switches
                        // to the success message.
                        view.onMaterialAddFavorSuccess(ids)
                        dialog.toSuccess("收藏成功。")
                    }

                })
    }

    // 删除资源，进度与错误显示在页面上
    fun removeMaterials(ids: List<Long>): Subscription {
        return SwsCommonApi.removeMaterials(ids)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onStart() {
                        super.onStart()
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showRequestError(e)
                    }

                    override fun onNext(t: Any?) {
                        super.onNext(t)
                        // The page loading indicator is hidden before the view reacts to the
                        // removal. On failure, the result is left to showRequestError.
                        view.hideRequestLoading()
                        view.onMaterialRemoveSuccess(ids)
                    }
                })
    }

    // 收藏资源，进度与错误显示在页面上
    fun addFavorMaterials(ids: List<Long>): Subscription {
        return SwsCommonApi.addFavorites(ids)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onStart() {
                        super.onStart()
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showRequestError(e)
                    }

                    override fun onNext(t: Any?) {
                        super.onNext(t)
                        view.hideRequestLoading()
                        view.onMaterialAddFavorSuccess(ids)
                    }
                })
    }

    // 添加资源到资源包
    fun addPrePkgItems(prePkgName: String, prePkgID: Long, resIDs: List<Long>): Subscription {
        // prePkgName is not sent with the request; only the ID and resource IDs are. The name is
        // used only to report success to the view.
        return SwsApi.addPrePkgItems(prePkgID, resIDs)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {

                    override fun onStart() {
                        super.onStart()
                        view.showRequestLoading("正在处理，请稍后")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showRequestError(e)
                    }

                    override fun onNext(t: Any?) {
                        super.onNext(t)
                        view.onMaterialAddToPrePkgSuccess(prePkgName)
                    }

                })

    }

}
