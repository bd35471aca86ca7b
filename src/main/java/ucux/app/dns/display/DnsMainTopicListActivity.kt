/*
 * Shows the class-space topics of one group as a pull-to-refresh list with a pinned strip above
 * it. The group id is read from the intent in initExtra, and the presenter and the admin flag are
 * built lazily from it, so neither may be touched before gid is set. Refresh and load-more ask the
 * presenter for pages and keep the subscriptions through addSubscription. Pin, essence, praise and
 * delete changes come back through the view callbacks and update both the pinned strip and the
 * adapter. The activity registers with TopicDisplayMgr in onCreate and unregisters in onDestroy.
 */
package ucux.app.dns.display

import android.content.Intent
import android.os.Bundle
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.app.biz.ContactsBiz
import ucux.app.dns.base.topic.BaseDnsTopicListActivity
import ucux.app.dns.base.topic.MainTopicDisplayView
import ucux.app.dns.base.topic.TopicDisplayMgr
import ucux.core.app.CoreApp
import ucux.entity.dns.DnsTopic
import ucux.enums.SDType
import ucux.frame.app.toast
import ucux.frame.db.DaoMaster
import ucux.frame.util.AppUtil
import ucux.model.sns.TopicDisplay
import java.util.Comparator
import ucux.app.managers.ComparatorManager

/**
 * 班级空间的话题列表 of group "extra_data" (the session's BID): pinned topics on top, then the topics
 * page by page; a topic opens its sub-topic list with quick reply.
 */
class DnsMainTopicListActivity : BaseDnsTopicListActivity(), MainTopicDisplayView {

    /**
     * Stays 0 until initExtra reads the intent, and a missing extra also gives 0.
     */
    private var gid = 0L

    override val mPresenter: DnsPresenterMainTopic by lazy { DnsPresenterMainTopic(gid, this) }

    override val comparator: Comparator<in TopicDisplay>
        get() = ComparatorManager.dateComparator

    /**
     * Evaluated on the first long press and then kept, so a change of manager role while the
     * screen is open is not picked up.
     */
    private val isAdmin: Boolean by lazy { ContactsBiz.isGroupManager(gid) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The title comes from the locally stored record of type ScienceGroup for this group;
            // if there is none, the title is "话题".
            val sd = DaoMaster.getAppSdDao().queryAppSdByGid(gid, SDType.ScienceGroup.value)
            navTitle.text = sd?.title ?: "话题"
            // Registration happens only if the title lookup succeeds; an exception skips it and
            // goes to the load-error handler.
            TopicDisplayMgr.registerEvent(this)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun initExtra() {
        gid = intent.getLongExtra("extra_data", 0L)
    }

    override fun onDestroy() {
        super.onDestroy()
        TopicDisplayMgr.unregisterEvent(this)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.refreshRequest(gid))
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.loadRequest(gid))
    }

    /**
     * Only a DnsTopic can open the sub-topic list; any other TopicDisplay shows a data-error
     * toast.
     */
    override fun onItemClick(data: TopicDisplay) {
        if (data is DnsTopic) {
            startActivity(DnsSubTopicListActivity.newIntent(this, data))
        } else {
            toast(this, "数据错误")
        }
    }

    override fun onItemLongClick(data: TopicDisplay) {
        mPresenter.onTopicLongClick(this, data, isAdmin)
    }

    /**
     * The comment button opens the same sub-topic list as a tap on the row.
     */
    override fun onAdapterCommentClick(data: TopicDisplay) {
        onItemClick(data)
    }

    override fun updateForFavClick(data: TopicDisplay, postUpdateItemEvent: Boolean) {
        mPresenter.updateFavor(gid, data, postUpdateItemEvent)
    }

    /**
     * Pinning adds the topic to the strip with the same click handlers as the list rows, and
     * unpinning removes it. Either way the list row is refreshed to show the new state.
     */
    override fun onTopicTopStateChanged(data: TopicDisplay) {
        if (data.isTop) {
            topTopicView.addData(data, this::onItemClick, this::onItemLongClick)
        } else {
            topTopicView.removeData(data)
        }
        adapter.updateItem(data)
    }

    override fun onTopicPerfectStateChanged(data: TopicDisplay) {
        adapter.updateItem(data)
    }

    /**
     * A deleted topic is removed from both the list and the pinned strip.
     */
    override fun onTopicDelete(data: TopicDisplay) {
        adapter.removeItem(data)
        topTopicView.removeData(data)
    }

    companion object {
        @JvmStatic
        fun newIntent(gid: Long): Intent {
            // Uses the application context, so the intent can be built without an activity at
            // hand.
            return Intent(CoreApp.instance(), DnsMainTopicListActivity::class.java)
                    .putExtra("extra_data", gid)
        }
    }
}
