/*
 * Shows the comment list of one topic that arrives as JSON in the intent, and lets the user page
 * through, add, reply to and delete comments. newIntent serializes a Topic under "extra_data", and
 * initExtra parses it back into both the raw Topic (mRealTopic) and a FblogTopicDisplay wrapper
 * (mParentTopic), so initExtra must run before any request reads mRealTopic. Refresh, load-more,
 * send and delete all go through FblogCommentPresenter, whose subscriptions are registered with
 * addSubscription. The presenter answers through the CommentUIView callbacks such as
 * onCommentSendSuccess and onCommentDeleteSuccess. When the main topic is refreshed, a change in
 * its comment count is broadcast through FblogEvent.
 */
package ucux.app.sns.fblog.topicdisplay.comment

import android.content.Context
import android.content.Intent

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toJsonOrNull
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.dns.base.comment.BaseTopicCommentListActivity
import ucux.app.dns.base.reply.ReplyBitmapSpan
import ucux.app.sns.blog.comment.CommentUIView
import ucux.app.sns.fblog.FblogBiz
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.topicdisplay.FblogTopicCommentCountState
import ucux.core.mgr.AlertBuilder
import ucux.entity.content.InfoCmtContent
import ucux.entity.session.Comment
import ucux.enums.ContentType
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.impl.TopicCommentDisplay
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

class FblogCommentListActivity : BaseTopicCommentListActivity(), CommentUIView {

    /**
     * Always set together with mRealTopic by updateExtraData, so the two describe the same topic.
     */
    override  lateinit var mParentTopic: TopicDisplay

    private lateinit var mRealTopic: Topic

    val mPresenter: FblogCommentPresenter by lazy { FblogCommentPresenter(this) }

    override fun initExtra() {
        super.initExtra()
        val json = intent.getStringExtra("extra_data")
        // A null parse result throws here, so the screen cannot start without a parsable Topic in
        // the extra.
        val data = json.toObject(Topic::class.java)!!
        updateExtraData(data)
    }

    private fun updateExtraData(data: Topic) {
        mRealTopic = data
        mParentTopic = FblogTopicDisplay(data)
    }

    override fun onRefreshMainTopic(data: TopicDisplay?) {
        data?.let {

            if (data is FblogTopicDisplay){

                try {

                    val orgCmtCnt = mRealTopic.CmtCnt

                    val newCmtCnt = data.data.CmtCnt
                    // Example: stored CmtCnt 5 and refreshed CmtCnt 7 give diff 2, and an event
                    // carrying +2 is sent. An unchanged count sends nothing.
                    val diff = newCmtCnt - orgCmtCnt

                    if (diff != 0) {

                        val status = FblogTopicCommentCountState(data.data.PID, data.data.TopicID, diff)
                        FblogEvent.notifyTopicCommentCountChanged(status)
                    }


                    // The stored topic is replaced only after the diff is taken, so the next
                    // refresh compares against this latest count.
                    updateExtraData(data.data)

                }catch (ex : Throwable){

                }

            }

            // Sent for any non-null refreshed topic, whether or not it is a FblogTopicDisplay.
            FblogEvent.notifyTopicChanged(it)
        }

    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.execRefreshRequest(mRealTopic.TopicID))
    }

    private fun fetchLastCommentId(): Long {
        // The displayId of the last loaded comment is the paging cursor. An empty list falls back
        // to orDefault's value.
        return mAdapter.dataList.lastOrNull()?.displayId.orDefault()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.execLoadRequest(mRealTopic.TopicID, fetchLastCommentId()))
    }


    /**
     * Worked out once on first access, from the first element of isAdmin's result. It is false
     * when the room is not found by queryRoomDB.
     */
    val isAdmin by lazy {
        FblogBiz.queryRoomDB(mRealTopic.RoomID)?.let { room ->
            room.isAdmin(AppDataCache.instance().uid)[0]
        } ?: false
    }

    /**
     * Admins may delete any comment, and other users only comments whose displayUid matches their
     * own uid.
     */
    override fun isShowAdapterDelete(data: TopicCommentDisplay): Boolean {
        if (isAdmin) {
            return true
        } else {
            return data.displayUid == AppDataCache.instance().uid
        }
    }

    override fun onAdapterDeleteClick(data: TopicCommentDisplay) {
        try {
            AlertBuilder.buildAlert(this, "确定删除该评论", null, "删除" to { dialog: SweetAlertDialog ->
                dialog.dismiss()
                deleteCommentImpl(data)
            }, null, autoShow = true)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }
    }

    fun deleteCommentImpl(data: TopicCommentDisplay) {
        addSubscription(mPresenter.delComment(mRealTopic.topicID, data))
    }

    override fun onCommentDeleteSuccess(data: TopicCommentDisplay) {
        mAdapter.remove(data)
        notifySubTopicCmtCntChanged(-1, data)
        // If the deleted comment was the reply target, the input and the target are cleared, so a
        // later send cannot reply to it.
        if (mReplyTarget == data) {
            mQuickInputView.clearContent()
            mReplyTarget = null
        }
    }

    override fun toastMsg(msg: String) {
        toast(this, msg)
    }

    override fun onSendClick(content: String) {

        val cmtContent = InfoCmtContent()
        cmtContent.desc = content

        var comment: Comment? = null

        val text = mQuickInputView.inputEditText.editableText
        val target = mReplyTarget

        if (text != null && target != null) {

            // Only the first ReplyBitmapSpan in the edited text decides whether this is a reply.
            val replySpans = text.getSpans(0, content.length, ReplyBitmapSpan::class.java)

            if (replySpans != null && replySpans.isNotEmpty()) {

                val reply = replySpans[0].extra

                // Reply only when the span in the input still points at the current reply target
                if (reply != null && reply is TopicCommentDisplay) {

                    val replyData = mReplyTarget

                    if (replyData != null && replyData.displayId == reply.displayId) {
                        comment = FblogCommentPresenter.createComment(mRealTopic, reply, cmtContent.toJsonOrNull().orEmpty(), ContentType.InfoCmt)
                    }
                }
            } else {
                // A reply target is set but no reply span remains in the text, so a plain comment
                // is built.
                comment = FblogCommentPresenter.createComment(mRealTopic, cmtContent.toJson(), ContentType.InfoCmt)
            }
        }

        // Covers the remaining cases: there is no target or no text, or the span points at a
        // comment other than the current target.
        if (comment == null) {
            comment = FblogCommentPresenter.createComment(mRealTopic, cmtContent.toJson(), ContentType.InfoCmt)
        }

        addSubscription(mPresenter.addComment(mRealTopic.TopicID, comment))
    }

    override fun onCommentSendSuccess(data: TopicCommentDisplay) {
        // The new comment is appended locally only when no more pages remain to load. Otherwise
        // the list is left as it is.
        if (refreshLayout.isLoadmoreFinished) {
            mAdapter.add(data)
        }
        notifySubTopicCmtCntChanged(1, data)
        mQuickInputView.clearContent()
        toastMsg("发送成功")
        // Resetting the target makes the next send a plain comment unless a new reply target is
        // chosen.
        mReplyTarget = null
    }

    private fun notifySubTopicCmtCntChanged(changed: Int, comment: TopicCommentDisplay) {

    }


    companion object {

        /**
         * Lets Java callers use FblogCommentListActivity.newIntent without going through
         * Companion.
         */
        @JvmStatic
        fun newIntent(ctx: Context, data: Topic): Intent {

            val intent = Intent(ctx, FblogCommentListActivity::class.java)
            // The key must match the one initExtra reads.
            intent.putExtra("extra_data", data.toJson())
            return intent
        }
    }


}
