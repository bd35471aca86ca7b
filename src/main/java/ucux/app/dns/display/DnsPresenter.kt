package ucux.app.dns.display

import android.support.v4.app.FragmentActivity
import com.fenrovio.android.util.copyToClipboard
import ucux.app.dns.base.topic.BaseTopicPresenterWithLongAction
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.app.dns.base.topic.TopicDisplayView
import ucux.core.net.base.apiScheduler
import ucux.entity.session.Praise
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.BaseTopicDisplay
import ucux.model.sns.TopicDisplay

/**
 * Base of the class-space topic presenters of group [gid]: praise, and the long-press menu items
 * every list has (delete, copy); subclasses load the pages and add their own menu items.
 */
abstract class DnsPresenter(val gid: Long, open val view: TopicDisplayView) : BaseTopicPresenterWithLongAction {

    override fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay) {
        try {
            when (menu) {
                TopicDisplayMgr.MENU_DELETE -> deleteTopic(data)
                TopicDisplayMgr.MENU_COPY -> {
                    ctx.copyToClipboard(data.realContentEntity?.desc.orEmpty())
                    view.toastMsg("已复制")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    /**
     * Sends the praise state the row has already shown (data.isPraise); on failure the row is put
     * back. With [postUpdateItemEvent] the other lists showing the topic are told.
     */
    fun updateFavor(gid: Long, data: TopicDisplay, postUpdateItemEvent: Boolean) {
        val uid = AppDataCache.instance().uid
        if (data.isPraise) {
            DNSApi.addPraise(gid, data.comparatorID, data.uid)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<Praise>() {
                        override fun onError(e: Throwable?) {
                            data.isPraise = false
                            data.favCnt = Math.max(data.favCnt - 1, 0)
                            view.updateAdapterItem(data)
                            view.toastError(e)
                        }

                        override fun onNext(result: Praise?) {
                            if (result != null && data is BaseTopicDisplay) data.addTopPraises(result)
                            if (postUpdateItemEvent) TopicDisplayMgr.postUpdateTopicEvent(data)
                        }
                    })
        } else {
            val mine = data.top5Praises?.firstOrNull { it.uid == uid }
            if (mine == null) {
                if (postUpdateItemEvent) TopicDisplayMgr.postUpdateTopicEvent(data)
                return
            }
            DNSApi.delPraise(mine.praiseID)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<Any>() {
                        override fun onError(e: Throwable?) {
                            data.isPraise = true
                            data.favCnt = data.favCnt + 1
                            view.updateAdapterItem(data)
                            view.toastError(e)
                        }

                        override fun onNext(result: Any?) {
                            if (data is BaseTopicDisplay) data.removeTopPraises(mine)
                            if (postUpdateItemEvent) TopicDisplayMgr.postUpdateTopicEvent(data)
                        }
                    })
        }
    }

    private fun deleteTopic(data: TopicDisplay) {
        DNSApi.deleteTopic(gid, data.comparatorID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        view.hideRequestLoading()
                        view.onTopicDelete(data)
                        view.toastMsg("删除成功")
                    }
                })
    }
}
