/*
 * Shows a pull-to-refresh list of comments from one of three sources, picked from the launch URI.
 * initScene reads the URI host and query and stores a CommentScene; each pull gets an Observable
 * from that scene and routes the result to a subscriber from createSubscriber. A full refresh
 * replaces the adapter data, and a pull-up appends to it using the adapter's smallest id as the
 * cursor. Taps go back to the same scene, which opens the right detail screen.
 */
package ucux.app.v4.activitys.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.fenrovio.android.content.startActivitySafely
import com.fenrovio.util.orDefault
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView

import rx.Observable

import ucux.app.R
import ucux.app.dns.display.comment.DnsTopicCommentListActivity
import ucux.app.info.InfoLeaveAdapter
import ucux.app.info.content.InfoDetailActivity
import ucux.app.managers.uri.UriHelper
import ucux.core.net.base.apiScheduler
import ucux.core.util.ExceptionUtil
import ucux.entity.dns.DnsTopic
import ucux.entity.session.Comment
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.DNSApi
import ucux.frame.api.FBlogApi
import ucux.frame.api.InfoApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil
import ucux.lib.NoAlertException
import ucux.lib.UxException
import ucux.mgr.cache.AppDataCache

/**
 * 描述: 评论列表，个人中心的 - 留言 - 评论
 */
class UserCommentListActivity
    : BaseActivityWithSkin()
        , PullToRefreshBase.OnRefreshListener2<ListView>
        , AdapterView.OnItemClickListener {

    internal lateinit var adapter: InfoLeaveAdapter
    internal lateinit var mRefreshView: PullToRefreshListView
    internal lateinit var mEmptyView: TextView

    // Set once in initScene from the intent URI and used for every later request and tap.
    private lateinit var mScene: CommentScene

    // Filled in initViews from the EXTRA_PRIMARY extra, defaulting to 0 when it is absent.
    internal var gid: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the scene must exist before initListView starts the first refresh, and
        // the views must exist before the adapter is attached. Any exception, including a missing
        // URI, goes to AppUtil.onActivityLoadError.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_pulltorefresh_listview_more)
            applyThemeColorStatusBar()
            initScene()
            initViews()
            initListView()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    // Maps the URIs built by the companion factories to scenes: host "dns" gives
    // DnsTopicCommentScene, and host "view" gives InfoCommentScene or FblogCommentScene. The scene
    // is picked by which query parameter is present.
    private fun initScene() {
        val uri = intent.data
        if (uri == null) {
            throw UxException("数据异常")
        }

        when (uri.host) {
            "dns" -> {
                // The "dns" route reads gid with toLong, so a non-numeric gid throws here.
                // onCreate's catch then handles it.
                val gid = uri.getQueryParameter("gid").toLong()
                mScene = DnsTopicCommentScene(gid)
            }
            "view" -> {
                // gid 优先，否则按 roomid 处理
                mScene = uri.getQueryParameter("gid")?.takeIf {
                    it.isNotEmpty()
                }?.run {
                    InfoCommentScene(toLong())
                } ?: run {
                    // Reached when gid is absent or empty. roomid is parsed leniently, and
                    // orDefault supplies the value when roomid is missing or not a number.
                    val roomId = uri.getQueryParameter("roomid").toLongOrNull().orDefault()
                    FblogCommentScene(roomId)
                }
            }
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    private fun initViews() {
        gid = intent.getLongExtra("EXTRA_PRIMARY", 0)

        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener { onNavBackClick(it) }
        (findViewById(ucux.bl.R.id.navTitle) as TextView).text = "留言信息"
        this.findViewById<View>(R.id.navMore).visibility = View.GONE

        mEmptyView = findViewById(R.id.empty_view) as TextView
        mRefreshView = findViewById(R.id.list_view) as PullToRefreshListView
        mRefreshView.setOnItemClickListener(this@UserCommentListActivity)
        // BOTH allows pull-down refresh and pull-up paging. setLoadMoreState later narrows this
        // once a page comes back short.
        mRefreshView.mode = PullToRefreshBase.Mode.BOTH
        mRefreshView.setOnRefreshListener(this)
        val refreshableView = mRefreshView.refreshableView
        refreshableView.emptyView = mEmptyView
        mEmptyView.text = "还没有人跟你留言。"
    }

    private fun onNavBackClick(v: View?) {
        onBackPressed()
    }

    private fun initListView() {
        adapter = InfoLeaveAdapter(this@UserCommentListActivity)
        mRefreshView.setAdapter(adapter)
        // Setting refreshing through the pull-to-refresh library triggers the refresh listener, so
        // this is what issues the first request. mScene and the adapter must already be set.
        mRefreshView.isRefreshing = true
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // ListView positions count header views, so they are subtracted to get the adapter
            // index. With one header, position 3 maps to item 2.
            val index = position - mRefreshView.refreshableView.headerViewsCount
            val data = adapter.getItem(index) as Comment
            // Scene handlers may throw, such as the NoAlertException declared by
            // FblogCommentScene. The catch below passes the error to showExceptionMsg.
            mScene.onCommentClick(mActivity, data)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }

    }

    private fun renderRefreshResult(result: List<Comment>?, hasMore: Boolean) {
        adapter.changeDatas(result)
        setLoadMoreState(hasMore)
    }

    private fun renderLoadMoreResult(result: List<Comment>?, hasMore: Boolean) {
        adapter.addDatas(result)
        setLoadMoreState(hasMore)
    }

    // Turning off pull-from-end when no more pages are expected stops further pull-up loads until
    // a refresh brings back a full page.
    private fun setLoadMoreState(hasMore: Boolean) {
        if (hasMore) {
            mRefreshView.mode = PullToRefreshBase.Mode.BOTH
        } else {
            mRefreshView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // A refresh always asks for the newest page; each scene passes 0 as the cursor.
        val subs = mScene.refreshRequest()
                .apiScheduler()
                .subscribe(createSubscriber(true))
        addSubscription(subs)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The smallest comment id already loaded is the paging cursor, so the next page continues
        // from there.
        val since_id = adapter.minId
        val subs = mScene.loadMoreRequest(since_id)
                .apiScheduler()
                .subscribe(createSubscriber(false))
        addSubscription(subs)
    }

    // isRefresh chooses between replacing and appending the list data. Both paths end the spinner
    // and update the empty-view text that shows while the list is empty.
    private fun createSubscriber(isRefresh: Boolean): ApiSubscriber<List<Comment>?> {
        return object : ApiSubscriber<List<Comment>?>() {
            override fun onStart() {
                mEmptyView.setText("正在获取评论列表信息...")
            }

            override fun onNext(result: List<Comment>?) {
                mEmptyView.setText("还没有评论信息。")
                mRefreshView.onRefreshComplete()

                // A page of 20 or more is taken to mean more may follow. For example, 20 items
                // keep BOTH, while 7 items or a null result switch to PULL_FROM_START.
                val hasMore = result != null && result.size >= 20
                if (isRefresh) {
                    renderRefreshResult(result, hasMore)
                } else {
                    renderLoadMoreResult(result, hasMore)
                }
            }

            /**
             * The current list is left untouched on failure, and only the empty-view text shows
             * the message.
             */
            override fun onError(e: Throwable?) {
                mRefreshView.onRefreshComplete()
                val exceptionMsg = ExceptionUtil.getMessage(e)
                mEmptyView.text = "获取评论信息失败：" + exceptionMsg
            }
        }
    }

    // Strategy for one comment source: it provides the first-page and next-page requests and
    // handles a tap on a comment.
    abstract class CommentScene {

        internal abstract fun refreshRequest(): Observable<List<Comment>>

        internal abstract fun loadMoreRequest(minId: Long): Observable<List<Comment>>

        @Throws(NoAlertException::class)
        internal abstract fun onCommentClick(ctx: Context, data: Comment)
    }

    class InfoCommentScene(val gid: Long) : CommentScene() {
        override fun refreshRequest(): Observable<List<Comment>> {
            return InfoApi.getCommentListByUser(gid, 0)
        }

        override fun loadMoreRequest(minId: Long): Observable<List<Comment>> {
            return InfoApi.getCommentListByUser(gid, minId)
        }

        override fun onCommentClick(ctx: Context, data: Comment) {
            // Opens the info detail screen for the comment's brid and bid.
            val i = InfoDetailActivity.newIntent(data.brid, data.bid)
            ctx.startActivitySafely(i)
        }
    }

    class FblogCommentScene(val roomId: Long) : CommentScene() {
        override fun refreshRequest(): Observable<List<Comment>> {
            // The uid is read from AppDataCache on every request, so it follows the current
            // signed-in user.
            val user = AppDataCache.instance().uid
            return FBlogApi.getUserComments(user, roomId, 0)
        }

        override fun loadMoreRequest(minId: Long): Observable<List<Comment>> {
            val user = AppDataCache.instance().uid
            return FBlogApi.getUserComments(user, roomId, minId)
        }

        @Throws(NoAlertException::class)
        override fun onCommentClick(ctx: Context, data: Comment) {
            // Runs before navigation. If this check throws, viewTopic is never reached.
            AppUtil.checkFblogFuncControl(ctx, data.gid, false)
            UriHelper.viewTopic(ctx, data.bid, data.brid)
        }
    }

    class DnsTopicCommentScene(val gid: Long) : CommentScene() {
        override fun refreshRequest(): Observable<List<Comment>> {
            return DNSApi.getUserComments(gid, 0)
        }

        override fun loadMoreRequest(minId: Long): Observable<List<Comment>> {
            return DNSApi.getUserComments(gid, minId)
        }

        override fun onCommentClick(ctx: Context, data: Comment) {
            // Looks up the topic by the comment's bid before navigating, showing a loading dialog
            // while the request runs.
            DNSApi.getTopicDetail(data.bid)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<DnsTopic?>() {
                        override fun onStart() {
                            asShowLoading(ctx, "正在获取信息，请稍后...")
                        }

                        override fun onError(e: Throwable?) {
                            asToErrorDialog(e)
                        }

                        override fun onNext(result: DnsTopic?) {
                            super.onNext(result)
                            // A null topic is shown as an error dialog instead of opening the
                            // list. On success, the new screen is started before the loading
                            // dialog is hidden.
                            if (result == null) {
                                asToErrorDialog(Exception("原帖不存在或已被删除"))
                            } else {
                                val intent = DnsTopicCommentListActivity.newIntent(ctx, result)
                                ctx.startActivity(intent)
                                asHideDialog()
                            }
                        }
                    })
        }
    }

    companion object {

        /**
         * Builds a "view" URI with gid, which initScene turns into InfoCommentScene.
         */
        fun newIntentGid(gid: Long): Intent {
            val s = UriBiz.genUriString("view", "/cmtmain",
                    Pair("gid", gid.toString()))
            return UriBiz.genUxIntent(Uri.parse(s))
        }

        /**
         * Builds a "view" URI carrying only roomid, which initScene turns into FblogCommentScene.
         */
        fun newIntentRoomId(rooomId: Long): Intent {
            val s = UriBiz.genUriString("view", "/cmtmain",
                    Pair("roomid", rooomId.toString()))
            return UriBiz.genUxIntent(Uri.parse(s))
        }

        /**
         * Builds a "dns" URI with gid, which initScene turns into DnsTopicCommentScene.
         */
        fun newIntentDnsTopic(gid: Long): Intent {
           val s = UriBiz.genUriString("dns", "/cmtmain",
                   Pair("gid", gid.toString()))
            return UriBiz.genUxIntent(Uri.parse(s))
        }
    }

}
