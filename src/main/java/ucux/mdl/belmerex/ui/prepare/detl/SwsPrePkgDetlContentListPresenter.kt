/*
 * Loads the content items of one preparation package from SwsApi and passes the outcome to the
 * view. Each call starts a new request and returns its Subscription, so the caller can cancel it.
 */
package ucux.mdl.belmerex.ui.prepare.detl

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM

/**
 * 备课包内容列表
 */
open class SwsPrePkgDetlContentListPresenter(open val view: SwsPrePkgDetlContentListView) {

    /**
     * 分页信息
     */
    private var cursorId: Long = 0

    /**
     * 刷新备课包内容列表
     */
    fun requestRefreshPreparationList(prePkgId: Long): Subscription {
        return SwsApi.getPrePkgItemList(prePkgId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<PrePkgItemVM>?>() {
                    override fun onNext(result: List<PrePkgItemVM>?) {
                        view.renderRefreshPrePkgItemList(result)
                        // Renders the data first, then ends the refresh indicator with success;
                        // the error path ends it with failure.
                        view.finishRefresh(true)
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        view.renderRefreshError(e)
                        view.finishRefresh(false)
                    }
                })
    }
}
