/*
 * Base presenter for topic lists shown through a TopicDisplayView. A long press goes to
 * onTopicLongClick, which gets titles from the subclass's getTopicLongClickMenus, shows them as an
 * action sheet and passes the chosen title to onTopicLongClickImpl. This base class handles delete
 * and copy. updateFavor sends the praise state already held on an FblogTopicDisplay to the server
 * and undoes the local change if the call fails.
 */
package ucux.app.sns.fblog.presenter

import android.support.v4.app.FragmentActivity

import com.fenrovio.android.util.copyToClipboard

import ucux.app.dns.base.topic.TopicDisplayView
import ucux.app.sns.fblog.FblogEvent
import ucux.app.utils.AppUtil
import ucux.core.mgr.AlertBuilder
import ucux.core.net.base.apiScheduler
import ucux.entity.session.Praise
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay

abstract class TopicPresenter(open val view: TopicDisplayView) {

    /**
     * 长按跟帖后获取菜单栏
     */
    abstract fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String>

    /**
     * 实现长按菜单的具体逻辑，子类可以复写此方法，并在复写方法中调用super以确保菜单点击事件能正常响应
     * @param [ctx] 宿主Activity
     * @param [menu] 点击菜单的标题
     * @param [data] 点击菜单时对应的数据实体类
     */
    open fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay) {
        try {
            when (menu) {
                "删除" -> deleteTopic(data)
                "复制" -> {
                    // Copies the content description, or an empty string when there is no content
                    // entity.
                    ctx.copyToClipboard(data.realContentEntity?.desc ?: "")
                    AppUtil.showTostMsg(ctx, "已复制")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    /**
     * 长按跟帖后执行的逻辑，子类实现 getTopicLongClickMenus 即可
     * @param [ctx] 宿主Activity
     * @param [topic] 点击菜单时对应的数据实体类
     * @param [isAdmin] 当前用户权限
     */
    open fun onTopicLongClick(ctx: FragmentActivity, topic: TopicDisplay, isAdmin: Boolean) {
        val menus = getTopicLongClickMenus(topic, isAdmin)
        if (menus.isNotEmpty()) {
            // The sheet's index points into the same menus array, so the title passed on is the
            // one the user tapped.
            AlertBuilder.buildActionSheet(ctx, menus) { _, index ->
                onTopicLongClickImpl(ctx, menus[index], topic)
            }.show()
        }
    }

    /**
     * Sends isPraise, which is true on this path. The rollback assumes the local flag and count
     * already show the new praise. It undoes them only if isPraise is still true, and favCnt is
     * floored at 0, so a favCnt of 0 stays 0.
     */
    private fun addFavor(display: FblogTopicDisplay, postUpdateEvent: Boolean) {
        FBlogApi.setPraise(display.comparatorID, display.isPraise)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Praise?>() {
                    override fun onError(e: Throwable?) {
                        if (display.isPraise) {
                            display.isPraise = false
                            display.favCnt = Math.max(display.favCnt - 1, 0)
                            view.updateAdapterItem(display)
                        }
                        view.toastError(e)
                    }

                    override fun onNext(result: Praise?) {
                        val praise = result
                        if (praise != null) {
                            display.addTopPraises(praise)
                        }

                        // Other screens are notified of the change only when postUpdateEvent is
                        // set.
                        if (postUpdateEvent) FblogEvent.notifyTopicChanged(display)
                    }
                })
    }

    private fun delFavor(display: FblogTopicDisplay, postUpdateEvent: Boolean) {
        FBlogApi.setPraise(display.comparatorID, display.isPraise)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        if (!display.isPraise) {
                            display.isPraise = true
                            display.favCnt = display.favCnt + 1
                            view.updateAdapterItem(display)
                        }
                        view.toastError(e)
                    }

                    override fun onNext(result: Any?) {
                        // A Praise carrying only the current user's uid is passed to
                        // removeTopPraises, which drops that user's entry from the shown praises.
                        val praise = Praise()
                        praise.uid = AppDataCache.instance().uid
                        display.removeTopPraises(praise)

                        if (postUpdateEvent) FblogEvent.notifyTopicChanged(display)
                    }
                })
    }

    /**
     * Chooses the request from the current isPraise: true adds a praise and false removes it.
     * Displays that are not FblogTopicDisplay are ignored.
     */
    fun updateFavor(display: TopicDisplay, postUpdateEvent: Boolean) {
        if (display is FblogTopicDisplay) {
            if (display.isPraise) {
                addFavor(display, postUpdateEvent)
            } else {
                delFavor(display, postUpdateEvent)
            }
        }
    }

    /**
     * Loading shows on start and is hidden in onNext, after the view has removed the topic.
     */
    private fun deleteTopic(data: TopicDisplay) {
        FBlogApi.delTopic(data.comparatorID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        view.onTopicDelete(data)
                        view.hideRequestLoading()
                        view.toastMsg("删除成功")
                    }
                })
    }

}
