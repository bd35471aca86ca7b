/*
 * Shows the replies under one parent DnsTopic, which arrives as JSON in the intent extra, and adds
 * a quick input bar below the refreshable list for posting new replies. The lazy adapter,
 * presenter and admin flag all read parentTopic, so none of them may be touched before initExtra
 * has set it. Refresh and load-more ask the presenter for pages by the parent's group ID. Sending
 * goes from the quick send helper to sendContent, then to the presenter, which reports back
 * through onTopicSending and onTopicSendSuccess. Event registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package ucux.app.dns.display

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenrovio.android.util.showSoftInput
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Comparator
import org.simple.eventbus.Subscriber
import ucux.app.R
import ucux.app.biz.ContactsBiz
import ucux.app.dns.base.topic.BaseDnsTopicListActivity
import ucux.app.dns.base.topic.SubTopicDisplayView
import ucux.app.dns.base.topic.SubTopicItemDecoration
import ucux.app.dns.base.topic.TopicDisplayAdapter
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.app.dns.base.topic.TopicQuickSendHelper
import ucux.app.dns.display.comment.DnsTopicCommentListActivity
import ucux.entity.content.InfoContent
import ucux.entity.dns.DnsTopic
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.frame.view.QuickInputLayout
import ucux.model.sns.TopicDisplay

class DnsSubTopicListActivity : BaseDnsTopicListActivity(), SubTopicDisplayView {


    lateinit var mAppBar: View

    /**
     * The sub-list adapter is built around parentTopic.
     */
    override val adapter: TopicDisplayAdapter by lazy { TopicDisplayAdapter.newSubListAdapter(this, parentTopic) }


    /**
     * Computed once, on first use, from the parent's group, and passed to the presenter's
     * long-click handling.
     */
    private val isAdmin: Boolean by lazy { ContactsBiz.isGroupManager(parentTopic.GID) }


    lateinit var parentTopic: DnsTopic
    lateinit var mQuickInputView: QuickInputLayout
    lateinit var mSendHelper: TopicQuickSendHelper

    /**
     * Keyed on the parent's ID and group ID; results come back through this activity's
     * SubTopicDisplayView callbacks.
     */
    override val mPresenter: DnsPresenterSubTopic by lazy { DnsPresenterSubTopic(parentTopic.ID, parentTopic.GID, this) }

    override val comparator: Comparator<in TopicDisplay> by lazy { DnsSubTopicFloorComparator }


    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            // Weight 1 with height 0 lets the refresh layout fill the remaining height, which
            // leaves room for the input bar appended below; if the parent is not a LinearLayout,
            // the cast throws and the catch below handles it.
            val tempLp = refreshLayout.layoutParams as LinearLayout.LayoutParams
            tempLp.weight = 1f
            tempLp.height = 0
            refreshLayout.layoutParams = tempLp

            mAppBar = this.findViewById(ucux.bl.R.id.navBar)
            mQuickInputView = QuickInputLayout(this)

            val group = findViewById(R.id.layout_content_root) as ViewGroup

            val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Added last, so the input bar sits after the list in the content root.
            group.addView(mQuickInputView, lp)
            // The helper calls sendContent when the user submits input.
            mSendHelper = TopicQuickSendHelper(this, ::sendContent)
            mSendHelper.attachView(mQuickInputView)


            TopicDisplayMgr.registerEvent(this)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    override fun initExtra() {
        // The !! throws if the extra is absent or does not parse; newIntent writes this same key.
        parentTopic = intent.getStringExtra("extra_data").toObject(DnsTopic::class.java)!!
    }


    override fun updateForFavClick(data: TopicDisplay, postUpdateItemEvent: Boolean) {
        mPresenter.updateFavor( parentTopic.GID,data, postUpdateItemEvent)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // the quick input helper consumed the touch, so cancel it for the rest of the view tree
            if (mSendHelper.dispatchTouchEvent(ev, mAppBar)) {
                ev.action = MotionEvent.ACTION_CANCEL
            }

        }


        return super.dispatchTouchEvent(ev)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // The decoration is told how many header rows the wrapper puts before the items.
        return SubTopicItemDecoration(this, adapterWrapper.headersCount)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSendHelper.detach()
        TopicDisplayMgr.unregisterEvent(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the quick send helper also receives them.
        mSendHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs when an event with this tag is posted with an updated item; the adapter updates its
     * matching entry, and any failure is only printed.
     */
    @Subscriber(tag = "update_sub_topic_cmt_cnt")
    fun onSubTopicCmtCntChanged(data: TopicDisplay) {
        try {
            adapter.updateItem(data)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }

    }

    fun sendContent(infoContent: InfoContent) {
        mPresenter.addTopic(infoContent, parentTopic.GID)
    }

    override fun onTopicSending() {
        toast(this, "正在发送")
    }

    override fun onTopicSendSuccess(topic: TopicDisplay?) {
        parentTopic.CmtCnt++;
        // the topic list holds its own copy of the parent: it is told the new count, as a praise here tells it
        TopicDisplayMgr.postUpdateTopicEvent(parentTopic)
        mSendHelper.clearContent()
        // The reply is appended only while the adapter holds fewer than 20 items. With 20 or more,
        // the list is only redrawn and the reply is not inserted locally.
        if (adapter.itemCount < 20) {
            adapter.add(topic)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        val subs = mPresenter.refreshRequest(parentTopic.GID)
        // Kept through addSubscription, together with the load-more request.
        addSubscription(subs)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        val subs = mPresenter.loadRequest(parentTopic.GID)
        addSubscription(subs)
    }

    override fun onItemClick(data: TopicDisplay) {
        startCommentActivity(data)
    }

    override fun onItemLongClick(data: TopicDisplay) {
        mPresenter.onTopicLongClick(this, data, isAdmin)
    }

    override fun onAdapterCommentClick(data: TopicDisplay) {
        try {
            // A comment click on the parent itself opens the keyboard on the quick input. Any
            // other item opens its comment screen.
            if (data == parentTopic) {
                val inputEditText = mQuickInputView.inputEditText
                showSoftInput(this, inputEditText)
            } else {
                this.startCommentActivity(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)

        }

    }

    companion object {

        /**
         * Serialises the topic to JSON under the key that initExtra reads back.
         */
        fun newIntent(ctx: Context, dnsTopic: DnsTopic): Intent {
            val it = Intent(ctx, DnsSubTopicListActivity::class.java)
            it.putExtra("extra_data", dnsTopic.toJson())
            return it
        }
    }

    fun startCommentActivity(data: TopicDisplay) {
        // Only DnsTopic items can open the comment screen. Any other TopicDisplay gets an error
        // toast instead.
        if (data is DnsTopic) {
            val it = DnsTopicCommentListActivity.newIntent(this, data)
            this.startActivity(it)
        } else {
            toast(this, "进入评论:数据错误")
        }

    }

}
