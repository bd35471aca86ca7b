/*
 * Fetches an info item's receiver list and sends reminders to its receivers, reporting progress to
 * an InfoRcvView. Each request builds an Observable from InfoBiz or InfoApi, runs it through
 * apiScheduler and subscribes an ApiSubscriber. onStart shows a loading message, onNext renders or
 * alerts and then hides loading, and onError hands the throwable to the view.
 */
package ucux.app.info.rcv

import rx.Observable
import rx.Subscription
import ucux.app.biz.InfoBiz
import ucux.core.net.base.apiScheduler
import ucux.entity.session.sd.InfoReceiveMember
import ucux.frame.api.InfoApi
import ucux.frame.api.base.ApiSubscriber

class InfoRcvPresenter(val view: InfoRcvView) {

    /**
     * 获取接收者列表
     */
    fun requestRcvMembers(gid: Long, infoId: Long): Subscription {
        val observable: Observable<List<InfoReceiveMember>?> = InfoBiz.getInfoRecMbrs(gid, infoId)

        // The Subscription is returned so the caller can cancel the fetch; requestAlert returns
        // nothing, so its request cannot be cancelled here.
        return observable
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<InfoReceiveMember>?>() {
                    override fun onStart() {
                        view.showRequestLoading("正在获取数据，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onNext(result: List<InfoReceiveMember>?) {
                        view.renderInfoRcv(result)
                        view.hideRequestLoading()
                    }
                })
    }

    /**
     * rmdType and optType are passed unchanged to InfoApi.remindRecMbrs.
     */
    fun requestAlert(infoID: Long, rmdType: Int, optType: Int) {
        val observable = InfoApi.remindRecMbrs(infoID, rmdType, optType)
        observable.apiScheduler()
                .subscribe(object : ApiSubscriber<String?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onNext(result: String?) {
                        view.hideRequestLoading()
                        // A null server message becomes an empty string before it reaches
                        // alertMessage.
                        view.alertMessage(result ?: "")
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在请求，请稍后...")
                    }
                })
    }
}
