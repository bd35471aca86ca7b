/*
 * Lists the comments of one DnsTopic passed in as JSON and acts as the CommentUIView for a
 * DnsCommentPresenter, which does the requests. Refresh and load-more call the presenter with the
 * topic ID. Results of add and delete come back through view callbacks, which update the adapter,
 * the quick input box and the reply target.
 */
package ucux.app.dns.display.comment

import android.content.Context
import android.content.Intent

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.app.biz.ContactsBiz
import ucux.app.dns.base.comment.BaseTopicCommentListActivity
import ucux.app.dns.base.reply.ReplyBitmapSpan
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.app.sns.blog.comment.CommentUIView
import ucux.core.mgr.AlertBuilder
import ucux.entity.content.InfoCmtContent
import ucux.entity.dns.CommentH5
import ucux.entity.dns.DnsTopic
import ucux.enums.ContentType
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.impl.TopicCommentDisplay
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay

class DnsTopicCommentListActivity : BaseTopicCommentListActivity(), CommentUIView {

    companion object {
        fun newIntent(ctx: Context, data: DnsTopic): Intent {
            return Intent(ctx, DnsTopicCommentListActivity::class.java).apply {
                // The topic travels as JSON under extra_data, and mParentTopic reads the same key
                // back.
                putExtra("extra_data", toJson(data))
            }
        }
    }

    val isAdmin by lazy { ContactsBiz.isGroupManager(mParentTopic.GID) }
    val mPresenter by lazy { DnsCommentPresenter(this) }

    /**
     * Parsed on first access; the !! throws if toObject returns null.
     */
    override val mParentTopic: DnsTopic by lazy { toObject(intent.getStringExtra("extra_data"), DnsTopic::class.java)!! }

    override fun onRefreshMainTopic(data: TopicDisplay?) {
        // Only a non-null topic is posted as an update event.
        data?.apply { TopicDisplayMgr.postUpdateTopicEvent(this) }
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.refreshRequest(mParentTopic.ID))
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.loadRequest(mParentTopic.ID))
    }

    override fun isShowAdapterDelete(data: TopicCommentDisplay): Boolean {
        // Delete is offered to managers of the topic's group and to the comment's author, matched
        // against the current user ID.
        if (isAdmin || data.displayUid == AppDataCache.instance().uid) {
            return true
        }

        return false
    }

    override fun onAdapterDeleteClick(data: TopicCommentDisplay) {
        try {
            AlertBuilder.buildAlert(this, "确定删除该评论", null,
                    Pair("删除") {
                        // The dialog closes before the delete request starts.
                        it.dismiss()
                        deleteCommentImpl(data)
                    },
                    null,
                    false,
                    false,
                    true)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    fun deleteCommentImpl(data: TopicCommentDisplay) {
        addSubscription(mPresenter.delComment(mParentTopic.ID, data))
    }

    override fun onCommentDeleteSuccess(data: TopicCommentDisplay) {
        mAdapter.remove(data)
        notifySubTopicCmtCntChanged(-1, data)

        // If the deleted comment was being replied to, the draft and target are cleared so the
        // next send does not reply to it.
        if (mReplyTarget == data) {
            mQuickInputView.clearContent()
            mReplyTarget = null
        }
    }

    override fun toastMsg(msg: String) {
        toast(msg)
    }

    override fun onSendClick(content: String) {
        val tContent = InfoCmtContent()
        tContent.desc = content

        var body: CommentH5? = null
        val editabble = mQuickInputView.inputEditText.editableText
        // Only the first ReplyBitmapSpan between 0 and the content length is checked. Its extra
        // must be a TopicCommentDisplay with the same displayId as mReplyTarget.
        if (editabble != null && mReplyTarget != null) {
            editabble.getSpans(0, content.length, ReplyBitmapSpan::class.java)?.apply {
                if (isNotEmpty()) {
                    val target = this[0].extra
                    if (target != null && target is TopicCommentDisplay && mReplyTarget?.displayId == target.displayId) {
                        body = mPresenter.createComment(mParentTopic, toJson(tContent).orEmpty(), ContentType.InfoCmt, target)
                    }
                }
            }
        }

        // In every other case, for example when the reply chip was removed from the input, the
        // comment goes to the topic.
        if (body == null) {
            body = mPresenter.createComment(mParentTopic, toJson(tContent), ContentType.InfoCmt)
        }

        addSubscription(mPresenter.addComment(mParentTopic.ID, body!!))
    }

    override fun onCommentSendSuccess(data: TopicCommentDisplay) {
        // The new comment is added to the list only once the refresh layout reports load-more
        // finished.
        if (refreshLayout.isLoadmoreFinished) {
            mAdapter.add(data)
        }

        notifySubTopicCmtCntChanged(1, data)
        mQuickInputView.clearContent()
        toastMsg("发送成功")
        mReplyTarget = null
    }

    /**
     * 通知明细回复数量修改
     */
    private fun notifySubTopicCmtCntChanged(changed: Int, comment: TopicCommentDisplay) {
    }

}
