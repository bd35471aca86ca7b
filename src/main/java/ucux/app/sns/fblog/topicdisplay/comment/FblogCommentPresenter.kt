/*
 * Presents a topic's comment list and its add and delete actions to a CommentUIView, running
 * FBlogApi calls and sending the results back to the view. Refresh and load-more share one request
 * path and differ only in the starting comment id and in which view callbacks the subscriber
 * calls. Adding or deleting a comment runs that action and then fetches the whole topic again, so
 * the view can redraw the main topic. The companion builders fill a Comment either for a new
 * comment on the topic or for a reply to an existing comment.
 */
package ucux.app.sns.fblog.topicdisplay.comment

import com.fenrovio.util.orDefault

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.app.sns.blog.comment.CommentUIView
import ucux.app.sns.fblog.FblogSupport
import ucux.core.net.base.apiScheduler
import ucux.entity.session.Comment
import ucux.enums.ContentType
import ucux.enums.Scence
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.impl.TopicCommentDisplay
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

class FblogCommentPresenter(val view: CommentUIView) {

    ///刷新请求
    fun execRefreshRequest(topicId: Long): Subscription {
        // A starting id of 0 requests the list from its beginning rather than after an already
        // loaded comment.
        return execRequest(topicId, 0, true)
    }

    //加载更多请求
    fun execLoadRequest(topicId: Long, currentMaxCommentId: Long): Subscription {
        return execRequest(topicId, currentMaxCommentId, false)
    }

    //刷新请求和加载更多请求
    private fun execRequest(topicId: Long, currentMaxCommentId: Long, isRefresh: Boolean): Subscription {
        // The isRefresh flag is captured by the subscriber, which then calls only the refresh
        // callbacks or only the load-more callbacks.
        val subscription = FBlogApi.getTopicCommentListAsync(topicId, currentMaxCommentId).apiScheduler().subscribe(createSubscriber(isRefresh))
        return subscription
    }

    private fun createSubscriber(isRefresh: Boolean): ApiSubscriber<List<Comment>?> {
        return object : ApiSubscriber<List<Comment>?>() {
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
                // On failure, onCompleted is called by hand, so the refresh or load-more indicator
                // still ends before the error is shown.
                onCompleted()
                view.showRequestError(e)
            }

            override fun onNext(result: List<Comment>?) {
                // A page of 20 or more comments means more may follow: 20 results give true and 19
                // give false.
                val hasMore = result?.size.orDefault() >= 20
                if (isRefresh) {
                    view.renderRefreshResult(result, hasMore)
                } else {
                    view.renderLoadResult(result, hasMore)
                }
            }
        }
    }

    /**
     * 添加评论
     */
    fun addComment(topicId: Long, body: Comment): Subscription {
        // This runs before forCommentAction's topic fetch; a null result skips the success
        // callback, but the loading dialog is still hidden.
        val task = FBlogApi.addCommentAsync(body).apiScheduler()
                .doOnNext {
                    it?.let {
                        view.onCommentSendSuccess(it)
                    }
                    view.hideRequestLoading()
                }
        return forCommentAction(topicId, task)
    }


    /**
     * 删除评论
     */
    fun delComment(topicId: Long, data: TopicCommentDisplay): Subscription {
        val task = FBlogApi.delCommandAsync(data.displayId, topicId)
                .apiScheduler()
                .doOnNext {
                    view.onCommentDeleteSuccess(data)
                    view.hideRequestLoading()
                }
        return forCommentAction(topicId, task)
    }

    /**
     * 评论相关的操作（添加和删除动态）之后，获取最新的数据.
     */
    private fun forCommentAction(topicId: Long, task: Observable<*>): Subscription {
        // A failed action is shown to the view here, before the error reaches the subscriber
        // below.
        val subscription = task.doOnError {
            view.showRequestError(it)
        }.observeOn(Schedulers.io())
                .flatMap {
                    FBlogApi.getTopicAsync(topicId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Topic?>() {
                    // Shows the loading dialog on subscription, before the action runs; the
                    // doOnNext in addComment or delComment hides it.
                    override fun onStart() {
                        view.showRequestLoading("正在请求，请稍后...")
                    }

                    override fun onNext(nb: Topic?) {
                        if (nb != null) {
                            view.onRefreshMainTopic(FblogTopicDisplay(nb))
                        }
                    }
                })
        return subscription
    }

    companion object {
        /**
         * 创建主题评论
         */
        @JvmStatic
        fun createComment(parent: Topic, contStr: String, contentType: ContentType): Comment {
            val bean = createCommonComment(parent, contStr, contentType)
            // A pCommID of 0 marks a comment on the topic itself, so the parent fields come from
            // the topic.
            bean.pCommID = 0
            bean.puid = parent.uid
            bean.puName = parent.uName
            bean.pDesc = FblogSupport.getTopicDesc(parent)
            return bean
        }

        /**
         * 创建评论回复
         */
        @JvmStatic
        fun createComment(parent: Topic, comment: TopicCommentDisplay, contStr: String, contentType: ContentType): Comment {
            val bean = createCommonComment(parent, contStr, contentType)
            // For a reply, the parent fields come from the comment being answered instead of the
            // topic.
            bean.pCommID = comment.displayId
            bean.puid = comment.displayUid
            bean.puName = comment.displayUserName
            bean.pDesc = comment.displayText
            return bean
        }

        @JvmStatic
        private fun createCommonComment(parent: Topic, contStr: String, contentType: ContentType): Comment {
            // Fields shared by both builders: the Fblog scene, the topic and room ids, the topic
            // owner, and the sending user from AppDataCache.
            val bean = Comment()
            bean.scence = Scence.Fblog.value
            bean.bid = parent.topicID
            bean.brid = parent.roomID
            bean.buid = parent.uid
            bean.uid = AppDataCache.instance().getUID()
            bean.uName = AppDataCache.instance().getUser().name
            bean.cont = contStr
            bean.contType = contentType.value
            return bean
        }
    }
}
