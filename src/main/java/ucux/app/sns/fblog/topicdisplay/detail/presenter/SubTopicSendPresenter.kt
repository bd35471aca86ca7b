/*
 * Posts a reply under a parent topic and reports progress to the view. When the content carries
 * images, they are uploaded first and the returned list replaces content.imageList before the
 * sub-topic is built, so the sent topic refers to the uploaded images. Otherwise the topic is
 * built and sent directly. The request runs on the API scheduler, and the result is wrapped in
 * FblogTopicDisplay for the view.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import rx.Observable
import rx.Subscription

import ucux.app.sns.fblog.FblogBiz
import ucux.core.net.base.apiScheduler
import ucux.entity.content.InfoContent
import ucux.enums.Scence
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.biz.AttachmentBiz
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

class SubTopicSendPresenter(val view: SubTopicSendView) {

    fun execTopicSend(parent: Topic,
                      content: InfoContent): Subscription =
            execTopicSend(parent.RoomID, parent.TopicID, content)

    fun execTopicSend(roomID: Long, topicPid: Long,
                      content: InfoContent): Subscription {

        var td: Observable<Topic>

        val imgList = content.imageList

        // Both a null and an empty image list skip the upload step.
        if (imgList != null && imgList.isNotEmpty()) {
            td = AttachmentBiz.createImageContentUploader(content.imageList, Scence.DNSce.name)
                    .flatMap {
                        // This changes the caller's content object, and the topic is built inside
                        // flatMap so it sees the new list.
                        content.imageList = it
                        createTopicSendTaskImpl(roomID, topicPid, content)
                    }
        } else {
            td = createTopicSendTaskImpl(roomID, topicPid, content)
        }

        return td.apiScheduler()
                .subscribe(object : ApiSubscriber<Topic?>() {

                    override fun onStart() {
                        view.showRequestLoading("正在发送，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    override fun onNext(result: Topic?) {
                        view.hideRequestLoading()
                        // A null result hides the loading indicator but sends no success notice.
                        if (result != null) {
                            view.onSubTopicSendSuccess(FblogTopicDisplay(result))
                        }
                    }
                })
    }

    private fun createTopicSendTaskImpl(roomID: Long, topicPid: Long, content: InfoContent)
            : Observable<Topic> {

        val subTopic = FblogBiz.newSubTopicInstance(roomID, topicPid, content)

        return FBlogApi.addTopic(subTopic)
    }
}
