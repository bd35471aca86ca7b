/*
 * Presents a group's main topic list with cursor-based paging. It also lets admins change a
 * topic's essence or pinned state from a long-click menu. refreshRequest and loadRequest share one
 * private request, whose subscriber stores the returned cursor in mCursorId so that the next load
 * continues from it. Long-click labels come from TopicDisplayMgr and are dispatched in
 * onTopicLongClickImpl to setTopicPerfect or setTopicTop. Those methods call the API, update the
 * TopicDisplay only after success, and notify the view.
 */
package ucux.app.dns.display

import android.support.v4.app.FragmentActivity

import com.fenrovio.util.orDefault

import rx.Subscription

import ucux.app.dns.base.topic.MainTopicDisplayView
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.core.net.base.apiScheduler
import ucux.entity.dns.DnsTopicWrapper
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.model.sns.TopicDisplay

/**
 * 话题列表
 */
open class DnsPresenterMainTopic(gid: Long, override val view: MainTopicDisplayView)
    : DnsPresenter(gid, view){

    /**
     * Paging cursor, shared with subclasses. A value of 0 asks for the first page, and each
     * response overwrites it. For example, refresh sends 0, a reply with cursorID 40 stores 40,
     * and the next loadRequest sends 40.
     */
    var mCursorId = 0L
    override fun refreshRequest(gid: Long): Subscription {
        mCursorId = 0L
        return request(gid, true)
    }

    override fun loadRequest(gid: Long): Subscription {
        return request(gid, false)
    }

    private fun request(gid: Long, isRefresh: Boolean): Subscription {
        return DNSApi.getTopicList(mCursorId, gid, 0)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<DnsTopicWrapper?>() {
                    override fun onCompleted() {
                        super.onCompleted()
                        if (isRefresh) {
                            view.finishRefresh()
                        } else {
                            view.finishLoadMore()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Calling onCompleted here also closes the refresh or load-more indicator
                        // on failure, before the error is shown.
                        onCompleted()
                        view.showRequestError(e)
                    }

                    override fun onNext(result: DnsTopicWrapper?) {
                        mCursorId = result?.Topics?.cursorID.orDefault()
                        // When the response lacks hasNext, true is given to orDefault as the
                        // fallback, so the list keeps offering load-more.
                        val hasMore = result?.Topics?.hasNext.orDefault(true)
                        if (isRefresh) {
                            view.renderRefreshResult(result.toTopicDataHolder(), hasMore)
                        } else {
                            view.renderLoadResult(result.toTopicDataHolder(), hasMore)
                        }
                    }
                })
    }

    override fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String> {
        return TopicDisplayMgr.getMainTopicLongClickMenus(data, isAdmin)
    }

    override fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay) {
        super.onTopicLongClickImpl(ctx, menu, data)
        try {
            // The first two labels set or clear the essence flag, and the other two set or clear
            // the pinned flag. Any other label does nothing beyond the super call above.
            when (menu) {
                "取消精华帖" -> {
                    setTopicPerfect(data, false)
                }
                "设置精华帖" -> {
                    setTopicPerfect(data, true)
                }
                "取消置顶" -> {
                    setTopicTop(data, false)
                }
                "设置置顶" -> {
                    setTopicTop(data, true)
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting a request are printed and shown in ctx rather than
            // escaping the menu handler.
            e.printStackTrace()
            showExceptionMsg(e, ctx)
        }
    }

    private fun setTopicTop(data: TopicDisplay, isHot: Boolean) {
        DNSApi.setTopicTop(gid, data.comparatorID, isHot)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onNext(ob: Any?) {
                        // The local flag changes only after the server accepts the call, so a
                        // failed request leaves the displayed state as it was.
                        data.isTop = isHot
                        view.onTopicTopStateChanged(data)
                        view.hideRequestLoading()
                        if (isHot) {
                            view.toastMsg("已置顶")
                        } else {
                            view.toastMsg("已取消置顶")
                        }

                    }

                    override fun onStart() {
                        // onStart runs when subscribing, before any result, so the loading dialog
                        // opens first and onNext closes it.
                        view.showRequestLoading("正在处理，请稍后...")
                    }
                })
    }

    private fun setTopicPerfect(data: TopicDisplay, isPerfect: Boolean) {
        DNSApi.setTopicPerfect(gid, data.comparatorID, isPerfect)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onNext(ob: Any?) {
                        data.isHotArtical = isPerfect
                        view.onTopicPerfectStateChanged(data)
                        view.hideRequestLoading()
                        if (isPerfect) {
                            view.toastMsg("已设置")
                        } else {
                            view.toastMsg("已取消")
                        }
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }
                })
    }

}
