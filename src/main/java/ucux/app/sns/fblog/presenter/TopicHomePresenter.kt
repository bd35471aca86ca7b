/*
 * Drives a room's main topic list. refreshRequest fetches the first page and loadRequest fetches
 * older pages; each pushes the results and a has-more flag into the HomeTopicView and ends the
 * matching refresh or load-more indicator. Long-click handling extends TopicPresenter:
 * getTopicLongClickMenus builds admin and owner actions for FblogTopicDisplay items, and
 * onTopicLongClickImpl lets the base handle delete and copy before it dispatches the pin, featured
 * and mute titles here. Each admin action calls FBlogApi and changes the display's local flag only
 * after onNext, then tells the view and shows a toast.
 */
package ucux.app.sns.fblog.presenter

import android.support.v4.app.FragmentActivity

import com.fenrovio.util.orDefault

import ucux.app.sns.fblog.toTopicDataHolder
import ucux.app.sns.fblog.topicdisplay.HomeTopicView
import ucux.core.net.base.apiScheduler
import ucux.entity.session.blog.RoomAndTopics
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay

import rx.Subscription

open class TopicHomePresenter(override val view: HomeTopicView) : TopicPresenter(view) {

    /**
     * Returns the Subscription so the caller can cancel it. The true flag with cursor 0 requests
     * the first page. Exactly one of onError or onCompleted ends the stream, so finishRefresh runs
     * once either way.
     */
    open fun refreshRequest(roomId: Long): Subscription {
        return FBlogApi.getMainTopicsAsync(roomId, true, 0)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<RoomAndTopics?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.finishRefresh()
                        view.showRequestError(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.finishRefresh()
                    }

                    override fun onNext(result: RoomAndTopics?) {
                        // Twenty or more topics counts as a full page, so more may follow: 20
                        // topics gives true and 19 gives false. Room details are refreshed only
                        // when the response carries a room.
                        view.renderRefreshResult(result.toTopicDataHolder(), result?.mainTopics?.size.orDefault() >= 20)
                        result?.room?.let { _room ->
                            view.refreshViewValuesByRoomDataRefresh(_room)
                        }
                    }
                })
    }

    /**
     * Pages backward with the false flag and idOfMinRplDate as the cursor. Results are appended
     * through renderLoadResult, using the same 20-topic has-more rule.
     */
    open fun loadRequest(roomId: Long, idOfMinRplDate: Long): Subscription {
        return FBlogApi.getMainTopicsAsync(roomId, false, idOfMinRplDate)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<RoomAndTopics?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.finishLoadMore()
                        view.showRequestError(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.finishLoadMore()
                    }

                    override fun onNext(result: RoomAndTopics?) {
                        super.onNext(result)
                        view.renderLoadResult(result.toTopicDataHolder(), result?.mainTopics?.size.orDefault() >= 20)
                    }
                })
    }

    /**
     * Only FblogTopicDisplay items get menus. Any other type yields an empty array, and
     * onTopicLongClick then shows no sheet.
     */
    override fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String> {
        return when {
            data is FblogTopicDisplay -> getMainTopicLongClickMenus(data, isAdmin)
            else -> arrayOf()
        }
    }

    /**
     * Admins get the pin, featured and delete entries, plus mute or unmute when the author is not
     * the current user. Non-admins get delete only on their own topics. Copy is always last.
     * Example: an admin on their own unpinned, non-featured topic sees four entries (set pin, set
     * featured, delete, copy). A non-admin on someone else's topic sees only copy.
     */
    private fun getMainTopicLongClickMenus(data: FblogTopicDisplay, isAdmin: Boolean): Array<String> {
        val list = mutableListOf<String>()
        if (isAdmin) {
            if (data.isTop) {
                list.add("取消置顶")
            } else {
                list.add("设置置顶")
            }
            if (data.isHotArtical) {
                list.add("取消精华帖")
            } else {
                list.add("设置精华帖")
            }
            if (data.uid != AppDataCache.instance().uid) {
                if (data.isGag) {
                    list.add("取消禁言")
                } else {
                    list.add("禁言")
                }
            }

        }
        if (!isAdmin) {
            if (AppDataCache.instance().uid == data.uid) {
                list.add("删除")
            }
        } else {
            list.add("删除")
        }
        list.add("复制")
        return list.toTypedArray()
    }

    override fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay) {
        // The base runs first and handles delete and copy. Their titles match no branch below, so
        // nothing more happens for them here.
        super.onTopicLongClickImpl(ctx, menu, data)
        // This check sits outside the try. For a wrong type, the exception reaches the caller
        // after the base handler has already run.
        if (data !is FblogTopicDisplay) throw IllegalArgumentException("数据格式不正确，Expect=${FblogTopicDisplay::class.java} Actual=${data.javaClass}")
        try {
            // Each title must equal exactly the string built in getMainTopicLongClickMenus. A
            // title that does not match does nothing.
            when (menu) {
                "取消置顶" -> setTopicTop(data, false)
                "设置置顶" -> setTopicTop(data, true)
                "取消精华帖" -> setTopicPerfect(data,false)
                "设置精华帖" ->setTopicPerfect(data,true)
                "取消禁言" -> setGag(data, false)
                "禁言" -> setGag(data, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    private fun setTopicTop(data: FblogTopicDisplay, isTop: Boolean) {
        // comparatorID is the topic id sent to the server. If the call fails, onNext never runs,
        // so the item is left unchanged. In this method, the loading dialog is hidden inside
        // onNext.
        FBlogApi.setTopicTop(data.comparatorID, isTop)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        data.isTop = isTop
                        view.onTopicTopStateChanged(data)
                        view.hideRequestLoading()

                        if (isTop) {
                            view.toastMsg("已置顶")
                        } else {
                            view.toastMsg("已取消置顶")
                        }
                    }
                })
    }

    private fun setTopicPerfect(data: FblogTopicDisplay, isPerfect: Boolean) {
        FBlogApi.setTopicPerfect(data.comparatorID, isPerfect)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        data.isHotArtical = isPerfect
                        view.onTopicPerfectStateChanged(data)

                        if (isPerfect) view.toastMsg("已设置") else view.toastMsg("已取消")
                    }

                    // Unlike setTopicTop, this method hides the loading dialog on completion
                    // rather than in onNext.
                    override fun onCompleted() {
                        super.onCompleted()
                        view.hideRequestLoading()
                    }
                })
    }

    private fun setGag(data: FblogTopicDisplay, isGag: Boolean) {
        // Mutes or unmutes the topic's author within the topic's room, not the topic itself. Only
        // this display object's isGag flag is updated locally.
        FBlogApi.forbidUser(data.data.RoomID, data.uid, isGag)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        data.isGag = isGag
                        view.onGagStateChanged(data)

                        if (isGag) view.toastMsg("禁言成功") else view.toastMsg("已取消禁言")
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.hideRequestLoading()
                    }
                })
    }

}
