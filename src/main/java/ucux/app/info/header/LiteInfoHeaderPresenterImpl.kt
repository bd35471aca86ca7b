/*
 * Fills the header view from stored data for one group id. init runs each section's setup in a
 * fixed order, and each section either renders or hides its part of the view. Only the comment and
 * draft sections read data here, and the other sections do nothing unless a subclass overrides
 * them.
 */
package ucux.app.info.header

import ucux.app.biz.DraftBoxBiz
import ucux.frame.biz.PushMsgBiz

open class LiteInfoHeaderPresenterImpl(open val view: LiteInfoHeaderView) : InfoHeaderPresenter {

    override fun init(gid: Long) {
        initHeaderCommentView(gid)
        initHeaderDraftViews(gid)
        initHeaderGroupCardInfo(gid)
        initHeaderNewAlbumMsgView(gid)
        initHeaderNewFileMsgView(gid)
        initHeaderSubAppView(gid)
    }

    override fun initHeaderCommentView(gid: Long) {
        val commPushMsgs = PushMsgBiz.getInfoSendingCommentPushMsg(gid)
        if (commPushMsgs == null || commPushMsgs.isEmpty()) {
            view.hideHeaderCommentView()
            return
        }
        val cnt = commPushMsgs.size
        // For example, one pending comment from A shows "A 给你留言了。", and three show "A 等给你留言了。"
        // with a count of 3.
        if (cnt == 1)
            view.renderHeaderCommentView("${commPushMsgs[0].name} 给你留言了。", cnt)
        else
            view.renderHeaderCommentView("${commPushMsgs[0].name} 等给你留言了。", cnt)
    }

    override fun initHeaderDraftViews(gid: Long) {
        if (DraftBoxBiz.hasInfoDraft(gid))
            view.renderFailedMsgView("您有未发送成功的信息（点击可查看）")
        else
            view.hideFailedMsgView()
    }

    override fun initHeaderNewAlbumMsgView(gid: Long) {
    }

    override fun initHeaderNewFileMsgView(gid: Long) {
    }

    override fun initHeaderSubAppView(gid: Long) {
    }

    override fun initHeaderGroupCardInfo(gid: Long) {
    }
}
