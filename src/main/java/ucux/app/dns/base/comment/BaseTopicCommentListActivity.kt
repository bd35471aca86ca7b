/*
 * Base screen for a class-space topic and its comment thread. A fixed header adapter shows the
 * parent topic above the comments, which are sorted by floor number, and a quick-input bar at the
 * bottom is used to comment or reply. onCreate wires the refresh layout, input bar, send helper
 * and recycler, then starts the first refresh. Refresh results replace the adapter content and
 * load-more results append to it. mReplyTarget holds the comment being replied to and is shared by
 * both comment-click handlers. Subclasses supply mParentTopic and onSendClick.
 */
package ucux.app.dns.base.comment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenrovio.android.util.showSoftInput
import ucux.app.R
import ucux.app.dns.base.BaseRefreshListActivity
import ucux.app.dns.base.reply.ReplyTextSpan
import ucux.app.dns.base.topic.SubTopicItemDecoration
import ucux.app.dns.base.topic.TopicQuickSendHelper
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil
import ucux.frame.view.QuickInputLayout
import ucux.impl.TopicCommentDisplay
import ucux.model.sns.TopicDisplay

/**
 * 班级空间话题及评‘论的基类
 *
 */
abstract class BaseTopicCommentListActivity : BaseRefreshListActivity<List<TopicCommentDisplay>>(), TopicCommentContext {
    override val ctx: Context
        get() = mActivity

    //顶部的班级动态话题信息
    abstract val mParentTopic: TopicDisplay

    protected open fun initExtra() {

    }

    /**
     * 返回一个固定的顶部信息 Adapter
     */
    open val mAdapter: TopicCommentAdapter by lazy {
        TopicCommentHeadAdapter.newAdapter(mParentTopic, this)
    }

    override val comparator: Comparator<in TopicCommentDisplay> by lazy {
        TopicCommentSnoComparator
    }

    override fun renderRefreshResult(data: List<TopicCommentDisplay>?, hasMore: Boolean) {
        try {
            mAdapter.replaceAll(data)
            // When there are no more pages, load-more is marked finished so the layout stops
            // asking for more.
            refreshLayout.setLoadmoreFinished(!hasMore)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    override fun renderLoadResult(data: List<TopicCommentDisplay>?, hasMore: Boolean) {
        try {
            // A null page adds nothing but still updates the load-more state.
            data?.let {
                mAdapter.addAll(it)
            }

            refreshLayout.setLoadmoreFinished(!hasMore)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    override fun onAdapterItemClick(view: View?) {
    }

    /**
     * Returning true consumes the long click without doing anything.
     */
    override fun onAdapterItemLongClick(view: View?): Boolean {
        return true
    }

    lateinit var mAppBar: View
    var mReplyTarget: TopicCommentDisplay? = null
    lateinit var mQuickInputView: QuickInputLayout


    override fun onAdapterCommentClick(data: TopicDisplay) {
        try {
            // A click on the topic itself keeps any plain draft. If a reply was in progress, the
            // target and the input are cleared so the next comment goes to the topic.
            if (mReplyTarget == null) {
                if (mQuickInputView.inputEditText.text.isEmpty()) {
                    mQuickInputView.inputEditText.setText("")
                }
            } else {
                mReplyTarget = null
                mQuickInputView.clearContent()
            }
            showSoftInput(this, mQuickInputView.inputEditText)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    override fun onAdapterCommentClick(data: TopicCommentDisplay) {
        // The input is cleared when the target changes to another user. In every case the text is
        // then replaced by a reply span for data, with the cursor at its end.
        if (mReplyTarget == null || mReplyTarget!!.displayUid != data.displayUid) {
            mQuickInputView.clearContent()
            mReplyTarget = null
        }

        mReplyTarget = data
        mQuickInputView.inputEditText.apply {
            ReplyTextSpan.Companion.createReplySpannable(mActivity, data.displayUserName ?: "", data).also {
                setText(it)
                setSelection(it.length)
            }
            showSoftInput(mActivity, this)
        }
    }

    lateinit var mSendHelper: TopicQuickSendHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            initExtra()

            //修改默认清求刷新布局的权重

            (refreshLayout.layoutParams as LinearLayout.LayoutParams).let {
                it.weight = 1f
                it.height = 0
                refreshLayout.layoutParams = it
            }
            mAppBar = this.findViewById<View>(ucux.bl.R.id.navBar)
            mQuickInputView = QuickInputLayout(this)
            (findViewById<View>(R.id.layout_content_root) as ViewGroup).addView(mQuickInputView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Lets clickable spans in the input text respond to touches.
            mQuickInputView.inputEditText.movementMethod = LinkMovementMethod.getInstance()
            mQuickInputView.findViewById<View>(R.id.img_btn).visibility = View.GONE


            mSendHelper = TopicQuickSendHelper(this, next = this@BaseTopicCommentListActivity::onSendClick)
            // mSendHelper and mAppBar must be set before any touch arrives, because
            // dispatchTouchEvent reads both lateinit fields.
            mSendHelper.attachView(mQuickInputView)

            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.addItemDecoration(SubTopicItemDecoration(this))
            recyclerView.adapter = mAdapter

            invokeRefresh(100)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    abstract fun onSendClick(content: String)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When the send helper reports the touch as handled, using the app bar for reference, the
        // event becomes ACTION_CANCEL before normal dispatch, so child views do not act on it.
        if(ev != null && mSendHelper.dispatchTouchEvent(ev, mAppBar)) {
            ev.action = MotionEvent.ACTION_CANCEL
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun updateForFavClick(data: TopicDisplay, postUpdateItemEvent: Boolean) {
    }
}
