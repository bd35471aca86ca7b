/*
 * Presents the comments under one parent topic pid and posts new ones. Paging works as in the main
 * topic list: mCursorId is reset to 0 on refresh and overwritten by each TopViewModel response.
 * Each response becomes a TopicDataHolder with no top topics. addTopic can upload images first;
 * createRequest then wraps the content in a GTopicH5, sends it through DNSApi.addTopic, and
 * reports the created DnsTopic to the view.
 */
package ucux.app.dns.display

import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.orDefault

import rx.Observable
import rx.Subscription

import ucux.app.dns.base.topic.SubTopicDisplayView
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.core.net.base.apiScheduler
import ucux.entity.content.InfoContent
import ucux.entity.dns.DnsTopic
import ucux.entity.dns.GTopicH5
import ucux.entity.dns.TopViewModel
import ucux.enums.Scence
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.biz.AttachmentBiz
import ucux.model.sns.TopicDisplay

/**
 * 评论
 */
class DnsPresenterSubTopic(val pid: Long, gid: Long, override val view: SubTopicDisplayView)
    : DnsPresenter(gid, view) {

    var mCursorId = 0L

    override fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String> {
        return TopicDisplayMgr.getSubTopicLongClickMenus(data, isAdmin)
    }


    override fun refreshRequest(gid: Long): Subscription {
        mCursorId = 0L
        return request(gid, true)
    }

    override fun loadRequest(gid: Long): Subscription {
        return request(gid, false)
    }

    private fun request(gid: Long, isRefresh: Boolean): Subscription {
        return DNSApi.getSubTopicList(mCursorId, gid, pid, 0)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<DnsTopic>?>() {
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
                        onCompleted()
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<DnsTopic>?) {
                        // Here the cursor comes directly from the TopViewModel, not from a
                        // wrapper's Topics field as in the main list.
                        mCursorId = result?.cursorID.orDefault()
                        val hasMore = result?.hasNext.orDefault(true)
                        if (isRefresh) {
                            view.renderRefreshResult(result.toTopicDataHolder(), hasMore)
                        } else {
                            view.renderLoadResult(result.toTopicDataHolder(), hasMore)
                        }
                    }
                })
    }

    fun addTopic(content: InfoContent, gid: Long) {
        val imageList = content.imageList
        // With no images, the post is sent directly. Otherwise the upload must finish first,
        // because its result becomes part of the posted content.
        val wrappedTask = if (!imageList.isNullOrEmpty()) {
            AttachmentBiz.createImageContentUploader(content.imageList, Scence.DNSce.name)
                    .flatMap {
                        // The uploaded list replaces the local one before createRequest serializes
                        // the content, so the JSON carries the uploaded images. This also changes
                        // the caller's InfoContent.
                        content.imageList = it
                        return@flatMap createRequest(content, gid)
                    }
        } else {
            createRequest(content, gid)
        }

        wrappedTask.apiScheduler().subscribe(object : ApiSubscriber<DnsTopic?>() {
            override fun onError(e: Throwable?) {
                view.showRequestError(e)
            }

            override fun onStart() {
                view.showRequestLoading("正在发送，请稍后...")
            }

            override fun onNext(result: DnsTopic?) {
                view.hideRequestLoading()
                view.onTopicSendSuccess(result)
            }

        })
    }

    private fun createRequest(data: InfoContent, gid: Long): Observable<DnsTopic> {
        val task = GTopicH5()
        // The whole InfoContent is sent as JSON, addressed to the single group gid and linked to
        // this presenter's parent pid.
        task.content = data.toJson()
        task.contentType = 101
        task.extBizType = 6
        task.setGIDs(listOf(gid))
        task.setPID(pid)
        return DNSApi.addTopic(task)
    }

}
