/*
 * Base screen that shows a refreshable list of topics, with a header of top topics above it.
 * onCreate builds the header, wraps the topic adapter with it and an empty view, and starts a
 * refresh. Results come back through renderRefreshResult, which replaces the list and rebinds the
 * header, or through renderLoadResult, which appends a page. Item clicks are mapped back to topics
 * and passed to the abstract onItemClick and onItemLongClick, which subclasses implement along
 * with initExtra.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.fenrovio.android.adapter.RecyclerAdapterWrapper

import ucux.app.dns.base.BaseRefreshListActivity
import ucux.app.sns.editor.common.TopTopicView
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.FblogUISupport
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.model.sns.TopicDisplay

abstract class BaseTopicListActivity :
        BaseRefreshListActivity<TopicDataHolder>(),
        TopicDisplayView,
        TopicAdapterParentContext {

    lateinit var topTopicView: TopTopicView
    lateinit var headerView: LinearLayout
    lateinit var adapterWrapper: RecyclerAdapterWrapper
    /**
     * Built on first read, which happens in onCreate when the wrapper is created; subclasses may
     * override it with another adapter.
     */
    open val adapter: TopicDisplayAdapter by lazy { TopicDisplayAdapter.newMainListAdapter(this) }

    abstract fun onItemClick(data: TopicDisplay)
    abstract fun onItemLongClick(data: TopicDisplay)
    abstract fun initExtra()

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return FblogUISupport.createTopicItemDecoration(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // Called before the header and adapter are set up, so anything a subclass sets here is
            // ready before the first refresh.
            initExtra()

            topTopicView = TopTopicView(this)
            val lpHeader = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The top topic view sits inside a vertical LinearLayout, so the wrapper gets a single
            // header, and subclasses can add more children to headerView.
            headerView = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = lpHeader
                addView(topTopicView)
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            adapterWrapper = RecyclerAdapterWrapper(adapter).apply {
                addHeaderView(headerView).setEmptyView(inflateEmptyView())
            }
            recyclerView.adapter = adapterWrapper
            recyclerView.addItemDecoration(createItemDecoration())
            invokeRefresh(200)
        } catch(e: Exception) {
            e.printStackTrace()
            // Any failure while setting up is passed to AppUtil.onActivityLoadError rather than
            // escaping onCreate.
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun renderRefreshResult(data: TopicDataHolder?, hasMore: Boolean) {
        try {
            // A null holder or topic list is passed straight to replaceAll, and the top topics
            // header is rebound on every refresh.
            adapter.replaceAll(data?.topics)
            renderTopTopics(data?.topTopics)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
        // This sits outside the try, so the no-more-data flag is still updated when rendering
        // fails; hasMore false marks the end of the data.
        refreshLayout.setNoMoreData(!hasMore)
    }

    override fun renderLoadResult(data: TopicDataHolder?, hasMore: Boolean) {
        try {
            // A null holder or topic list appends nothing, but the no-more-data flag is still set.
            data?.topics?.let { adapter.addAll(it) }
            refreshLayout.setNoMoreData(!hasMore)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }

    protected open fun renderTopTopics(topTopics: List<TopicDisplay>?) {
        // Clicks in the header go to the same handlers as clicks on list items.
        topTopicView.bindData(topTopics, this::onItemClick, this::onItemLongClick)
    }

    override fun onAdapterItemClick(view: View?) {
        if (view != null) {
            val position = recyclerView.getChildAdapterPosition(view)
            // The child position counts the wrapper's header rows, so it is turned into the index
            // used by adapter before the item is looked up.
            val index = adapterWrapper.getFixedChildAdapterPosition(position)
            val data = adapter.getItem(index)
            onItemClick(data)
        }
    }

    override fun onAdapterItemLongClick(view: View?): Boolean {
        if (view != null) {
            val position = recyclerView.getChildAdapterPosition(view)
            val index = adapterWrapper.getFixedChildAdapterPosition(position)
            val data = adapter.getItem(index)
            onItemLongClick(data)
        }
        // Always returns true, so the long click is consumed even when view is null.
        return true
    }

    override fun toastError(e: Throwable?) {
        try {
            // A null throwable shows an empty message; errors raised while showing the toast are
            // only printed.
            toast(this, e?.getFriendlyMessage() ?: "")
        } catch(e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun toastMsg(msg: String) {
        try {
            toast(this, msg)
        } catch(e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onTopicDelete(data: TopicDisplay) {
        FblogEvent.notifyTopicDelete(data)
    }

    override val ctx: Context get() = mActivity

}
