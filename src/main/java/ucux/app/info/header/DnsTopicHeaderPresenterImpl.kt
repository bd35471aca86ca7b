/*
 * Presenter variant for topic groups. It hides the failed-message row and builds the comment
 * banner from pending topic-comment push messages. It flags only the sub-app whose action opens
 * the info home, and only when that group has pending info messages or comments.
 */
package ucux.app.info.header

import com.fenrovio.util.orDefault
import ucux.app.biz.SubAppBiz
import ucux.frame.biz.PushMsgBiz

/**
 * dns topic header presenter impl
 */
class DnsTopicHeaderPresenterImpl(override val view: InfoHeaderView) : InfoHeaderPresenterImpl(view) {

    override fun initHeaderDraftViews(gid: Long) {
        // 圈子没有failed msg
        view.hideFailedMsgView()
    }

    override fun initHeaderCommentView(gid: Long) {
        val msgs = PushMsgBiz.getGTopicSendingCommentPushMsg(gid)
        // Null or empty means nothing pending, so the row is hidden and nothing else runs.
        if (msgs.isNullOrEmpty()) {
            view.hideHeaderCommentView()
            return
        }

        val cnt = msgs?.size!!
        // With one message the text names its sender, for example "A"; with three the "and others"
        // wording names the first sender and passes 3 as the count.
        if (cnt == 1) {
            view.renderHeaderCommentView("${msgs[0].CommUName} 给你留言了。",
                    cnt)
        } else {
            view.renderHeaderCommentView("${msgs[0].CommUName} 等给你留言了。",
                    cnt)
        }
    }

    override fun initHeaderSubAppView(gid: Long) {

        val dataList = SubAppBiz.getGroupSubApps(gid)
        dataList?.let {
            for (app in it) {
                // The info-home app gets a badge if either kind of pending info push exists; every
                // other app has its flag cleared, so stale badges go away on each rebuild.
                if (app.action?.contains("://info/home?gid=").orDefault()) {
                    app.hasNotify = PushMsgBiz.hasInfoSendingCommentPushMsg(gid)
                            || PushMsgBiz.hasInfoSendingPushMsg(gid)
                    continue
                }

                app.hasNotify = false
            }
        }

        // A null or empty app list hides the whole sub-app section instead of rendering an empty
        // one.
        if (dataList == null || dataList.isEmpty())
            view.hideHeadSubAppView(gid)
        else
            view.renderHeadSubAppView(dataList, gid)
    }
}
