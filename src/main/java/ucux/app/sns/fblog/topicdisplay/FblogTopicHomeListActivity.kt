/*
 * Shows one circle's posts. Once the Room extra is stored, onCreate sets up the navigation bar and
 * header and registers for FblogEvent events. Refresh and load-more go through TopicHomePresenter,
 * which reports back through HomeTopicView. The room field is the shared state: it is replaced
 * when a refreshed or newly followed Room arrives, and every later request, the admin check and
 * the navigation bar read it. Event handlers keep the list, the pinned view and comment counts in
 * step with changes made on other screens. finish hands the room and list to the support object.
 */
package ucux.app.sns.fblog.topicdisplay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.simple.eventbus.Subscriber
import ucux.app.dns.base.topic.BaseFblogTopicListActivity
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.edit.TopicEditActivity
import ucux.app.sns.fblog.presenter.TopicHomePresenter
import ucux.app.sns.fblog.topicdisplay.comment.FblogCommentListActivity
import ucux.app.sns.fblog.topicdisplay.detail.FblogTopicDetailActivity
import ucux.frame.util.AppUtil
import ucux.entity.session.blog.Room
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

/**
 * 圈子的帖子首页: the circle's header (picture, name, follow, essence), its pinned posts and its
 * posts page by page; "发帖" opens the editor. The circle comes as "extra_data" (a Room).
 */
open class FblogTopicHomeListActivity : BaseFblogTopicListActivity(), HomeTopicView {

    /**
     * Created on first use, with this activity as its view.
     */
    open val mPresenter: TopicHomePresenter by lazy { TopicHomePresenter(this) }

    lateinit var room: Room
    private val support = FblogTopicHomeSupport()
    private var headerDelegate: HomeListHeaderViewDelegate? = null

    /**
     * Takes the first element of the array that isAdmin returns for the current user id.
     * Long-click handling receives it.
     */
    private val isAdmin: Boolean
        get() = room.isAdmin(AppDataCache.instance().uid)[0]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Without a room, none of the later setup runs, including event registration. finish
            // checks the same flag.
            if (!::room.isInitialized) return
            initNavigationBar()
            initHeaderView()
            FblogEvent.registerEvent(this)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun initExtra() {
        // room is set only once the check passed, so a refused circle sets up nothing more.
        val extra = intent.getParcelableExtra<Room>("extra_data")
        support.checkRoomValidation(this, extra)
        room = extra
    }

    protected open fun initNavigationBar() {
        navTitle.text = room.name
        navMore.text = "发帖"
        navMore.setOnClickListener {
            startActivity(TopicEditActivity.newIntent(this, room.roomID))
        }
        // 发帖 shows only for followed circles. refreshViewValuesByRoomDataRefresh runs this again,
        // so following the circle later reveals it.
        navMore.visibility = if (room.isFollowed) View.VISIBLE else View.GONE
    }

    protected open fun initHeaderView() {
        headerDelegate = HomeListHeaderViewDelegate(this).also {
            it.attachRoom(room)
            headerView.addView(it.contentView, 0)
        }
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        addSubscription(mPresenter.refreshRequest(room.roomID))
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // The next page starts after the listed post with the oldest reply date (the last row).
        val last = adapter.getDatas()?.lastOrNull()?.comparatorID ?: 0L
        // With no rows, the cursor is 0L.
        addSubscription(mPresenter.loadRequest(room.roomID, last))
    }

    override fun onItemClick(data: TopicDisplay) {
        if (data is FblogTopicDisplay) {
            startActivity(FblogTopicDetailActivity.newIntent(this, data.data))
        }
    }

    override fun onItemLongClick(data: TopicDisplay) {
        // Admin status is read at click time, so a refreshed room is reflected.
        mPresenter.onTopicLongClick(this, data, isAdmin)
    }

    override fun onAdapterCommentClick(data: TopicDisplay) {
        if (data is FblogTopicDisplay) {
            startActivity(FblogCommentListActivity.newIntent(this, data.data))
        }
    }

    override fun updateForFavClick(data: TopicDisplay, postUpdateItemEvent: Boolean) {
        mPresenter.updateFavor(data, postUpdateItemEvent)
    }

    override fun refreshViewValuesByRoomDataRefresh(room: Room) {
        // Later requests and admin checks use this replacement room.
        this.room = room
        headerDelegate?.attachRoom(room)
        initNavigationBar()
    }

    override fun onTopicTopStateChanged(data: FblogTopicDisplay) {
        if (data.isTop) {
            // Pinned rows send clicks back to this activity's handlers. In both branches the main
            // list row is updated as well.
            topTopicView.addData(data, this::onItemClick, this::onItemLongClick)
        } else {
            topTopicView.removeData(data)
        }
        adapter.updateItem(data)
    }

    override fun onTopicPerfectStateChanged(data: FblogTopicDisplay) {
        adapter.updateItem(data)
    }

    override fun onGagStateChanged(data: FblogTopicDisplay) {
        adapter.updateItem(data)
    }

    @Subscriber(tag = FblogEvent.EVENT_TOPIC_DELETE)
    fun onTopicDeleted(data: TopicDisplay) {
        // Removed from both views, since a pinned post can appear in each.
        adapter.removeItem(data)
        topTopicView.removeData(data)
    }

    /**
     * A post sent to this circle: the list is read again, as the server holds the post (the
     * editor's own topic has no id, author picture or date).
     */
    @Subscriber(tag = FblogEvent.EVENT_ON_TOPIC_SEND_SUCCESS)
    fun onTopicSendSuccess(topic: Topic) {
        // Posts to other circles are skipped, as are topics with a parent id above 0.
        if (topic.RoomID == room.roomID && topic.PID <= 0) {
            addSubscription(mPresenter.refreshRequest(room.roomID))
        }
    }

    /** This circle followed: its bar shows 发帖 now. */
    @Subscriber(tag = "EVENT_FOLLOWED_ROOM")
    fun onRoomFollowed(followed: Room) {
        // Follows of other circles are ignored.
        if (followed.roomID == room.roomID) refreshViewValuesByRoomDataRefresh(followed)
    }

    @Subscriber(tag = FblogEvent.EVENT_UPDATE_TOPIC_COMMENT_COUNT)
    fun onTopicCommentCountChanged(state: FblogTopicCommentCountState) {
        // Matches the first row whose comparatorID equals the post id; if nothing matches, the
        // list is left unchanged.
        val item = adapter.getDatas()?.firstOrNull { it.comparatorID == state.topicId }
        if (item is FblogTopicDisplay) {
            // The count is clamped at zero. For example, a count of 1 with a change of -3 gives
            // max(-2, 0) = 0.
            item.data.CmtCnt = Math.max(item.data.CmtCnt + state.cmtCntDiff, 0)
            adapter.updateItem(item)
        }
    }

    override fun finish() {
        // Skipped when no room was ever stored.
        if (::room.isInitialized) support.onActivityFinish(room, adapter)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        FblogEvent.unregisterEvent(this)
    }

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, room: Room): Intent {
            return Intent(ctx, FblogTopicHomeListActivity::class.java)
                    .putExtra("extra_data", room as Parcelable)
        }
    }
}
