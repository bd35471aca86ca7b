/*
 * Shows the user's message sessions as a sortable list and keeps that list current. The list is
 * filled at view setup from SDBiz and sorted with MSESSION_ADAPTER_COMPARATOR. Event-bus handlers
 * then add, replace or reload sessions while the fragment exists. Taps open a screen chosen by
 * session type. Long presses offer pin, unpin or delete actions, which persist the change and
 * re-sort the adapter. Pull-to-refresh starts a push task, and the spinner stops when that task
 * reports back.
 */
package ucux.app.v4.activitys.home.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ms.view.alert.ActionSheet

import org.simple.eventbus.Subscriber

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.biz.PMBiz
import ucux.app.biz.PushBiz
import ucux.app.biz.SDBiz
import ucux.app.biz.SessionBiz
import ucux.app.dns.display.DnsMainTopicListActivity
import ucux.app.hxchat.ChatScene
import ucux.app.info.content.InfoListActivity
import ucux.app.managers.UnreadHelper
import ucux.app.utils.AppUtil
import ucux.app.utils.IntentUtil
import ucux.app.v4.activitys.home.HomeActivity
import ucux.app.v4.content.MSESSION_ADAPTER_COMPARATOR
import ucux.entity.common.BasePushMsg
import ucux.entity.session.sd.AppSD
import ucux.enums.MPFollowStatus
import ucux.enums.SDType
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.db.DaoMaster
import ucux.impl.ISessionAdapter
import ucux.lib.UxException
import ucux.lib.util.ViewUtil

class MsgFragment : BaseCacheViewFragment(), PushBiz.OnPushTaskComplete, BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first access. That is normally findViews, but an event handler can create it first
     * if an event arrives before the view exists.
     */
    private val mAdapter by lazy { MsgAdapter(context) }

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mListV: RecyclerView

    private lateinit var mEmptyView: TextView

    /**
     * Compares the exact class, so a subclass of HomeActivity counts as not attached to home.
     */
    private fun isAttachToHome() = activity != null && activity.javaClass == HomeActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscribers below
        // are live for the fragment's whole lifetime, not just while its view exists.
        AppUtil.registEventBus(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtil.unregistEventBus(this)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_msg, container, false)

    override fun initViews(view: View) {
        findViews(view)
    }

    private fun findViews(view: View) {

        // The title bar is hidden only when the argument is explicitly false. Missing arguments or
        // a missing key leave it shown.
        if (arguments != null && !arguments.getBoolean(ARG_SHOW_TITLE, true)) {
            val navBar = view.findViewById<View>(ucux.bl.R.id.navBar)
            navBar.visibility = View.GONE
        }

        val titleTxt = view.findViewById(ucux.bl.R.id.navTitle) as TextView
        titleTxt.text = "消息"

        mEmptyView = view.findViewById(R.id.empty_view) as TextView

        val backBtn = view.findViewById<View>(ucux.bl.R.id.navBack)
        // Inside HomeActivity the back button stays INVISIBLE, so it keeps its layout space. In
        // any other host it finishes that activity.
        if (isAttachToHome()) {
            backBtn.visibility = View.INVISIBLE
        } else {
            backBtn.visibility = View.VISIBLE
            backBtn.setOnClickListener { activity.finish() }
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this)

        ViewUtil.setColorSchemeResources(mSwipeRefreshLayout)

        mListV = view.findViewById(R.id.mListV) as RecyclerView

        mListV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A null result becomes an empty list, so the adapter always receives a list.
        val list = SDBiz.getMsgAppSDs() ?: ArrayList<AppSD>()

        mListV.adapter = mAdapter
        mAdapter.refreshListAndSort(list, true, MSESSION_ADAPTER_COMPARATOR)

        // Shows the empty view when the adapter's count becomes 0 and hides it for any other
        // count.
        mAdapter.setOnItemCountChangeListener { if (it == 0) mEmptyView.visibility = View.VISIBLE else mEmptyView.visibility = View.GONE }

        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemLongClickListener(this)
    }

    /**
     * Routes by session type. Info and ScienceGroup open their list screens by bid, PM and MP open
     * a chat scene built from bid, and Custom runs a stored command. Other types do nothing.
     * Failures, including a failed cast, are shown to the user.
     */
    override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
        try {
            val item = mAdapter.getItem(position)
            val data = item as ISessionAdapter
            when (data.sessionType) {
                SDType.Info -> {
                    startActivity(InfoListActivity.newIntent((data as AppSD).bid))
                }
                SDType.PM -> {
                    (IntentUtil.startChat(activity, ChatScene.createChatScene_other((data as AppSD).bid, 2), false))
                }
                SDType.MP -> {
                    IntentUtil.startChat(activity, ChatScene.createChatScene_other((data as AppSD).bid, 4), false)
                }
                SDType.Custom -> {
                    onCustomSessionClick(data)
                }
                SDType.ScienceGroup -> {
                    startActivity(DnsMainTopicListActivity.newIntent((data as AppSD).bid))
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            AppUtil.showExceptionMsg(activity, e)
        }
    }

    /**

     * 处理自定义消息

     */
    @Throws(UxException::class)
    private fun onCustomSessionClick(data: ISessionAdapter) {
        // The command runs first. If it throws, the unread count is not cleared or saved.
        SDBiz.handleSdCmd(activity, data.getCmdType(), data.getCmd());
        (data as AppSD).unReadCnt = 0
        DaoMaster.getAppSdDao().insertOrReplace(data)
        UnreadHelper.instance().postUpdateAppSd(data)
    }

    /**
     * Only MP sessions whose follow status is not FollowBySys pass. For example, an MP session
     * followed by the system, or any PM session, is ignored by the add and update handlers.
     */
    private fun isFocusAppSD(sd: AppSD): Boolean
            = sd.sdType == SDType.MP.value && sd.followST != MPFollowStatus.FollowBySys.value

    @Subscriber(tag = "EVENT_ADD_SESSION")
    fun addSession(session: AppSD) {
        try {
            if (!isFocusAppSD(session)) return
            // Replaces an existing entry or inserts a new one.
            mAdapter.addOrReplace(session)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_SESSION")
    fun updateSessionEvent(session: AppSD) {
        try {

            if (!isFocusAppSD(session)) return
            mAdapter.addOrReplace(session)
        } catch (e: Exception) {
            Log.e("更新会话异常", e.message)
        }

    }

    /**
     * The argument is ignored. The whole list is reloaded from SDBiz and handed to the adapter.
     */
    @Subscriber(tag = "EVENT_UPDATE_SESSIONS")
    fun updateSessionsEvent(i: Int?) {
        try {
            val list = SDBiz.getMsgAppSDs()
            mAdapter.changeItems(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the menu: "cancel top" when the session is pinned (sno > 0), otherwise "top". Delete
     * is added only for system-followed MP sessions. For example, sno 3 on a PM session gives a
     * single item, cancel top.
     */
    override fun onItemLongClick(itemView: View, position: Int, itemViewType: Int) {
        try {
            val item = mAdapter.getItem(position)
            val data = item as AppSD

            val items = ArrayList<String>(2)
            if (data.sno > 0) items.add(ACTION_SHEET_CANCEL_TOP)
            else items.add(ACTION_SHEET_TOP)

            if (data.sdType == SDType.MP.value && data.followST == MPFollowStatus.FollowBySys.value) {
                items.add(ACTION_SHEET_DELETE)
            }

            showLongActionSheet(items, data)
        } catch (e: Exception) {
            AppUtil.showExceptionMsg(activity, e)
        }
    }

    /**
     * Buttons keep the order of items, so the clicked index maps straight back to its label.
     */
    private fun showLongActionSheet(items: MutableList<String>, data: AppSD) {
        val strArr = items.toTypedArray()
        // Sets the theme on the host activity before the sheet is built.
        activity.setTheme(R.style.ActionSheetStyleiOS7)

        ActionSheet.createBuilder(activity, childFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(*strArr)
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}

                    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                        val clickStr = items[index]
                        excuteActionSheetItem(clickStr, data)
                    }
                }).show()
    }

    private fun excuteActionSheetItem(menu: String, data: AppSD) {
        try {
            if (ACTION_SHEET_TOP == (menu)) {
                // Pinning gives the next sno above the adapter's current maximum. For example, a
                // maximum of 5 yields 6, so the newest pin gets the highest sno. The sd is then
                // saved and the list re-sorted.
                data.sno = mAdapter.getValidMaxSNO() + 1
                SessionBiz.insertOrReplaceSD(data)
                mAdapter.updateBySort()
            } else if (ACTION_SHEET_CANCEL_TOP == (menu)) {
                // An sno of 0 marks the session as unpinned.
                data.sno = 0
                SessionBiz.insertOrReplaceSD(data)
                mAdapter.updateBySort()
            } else if (ACTION_SHEET_DELETE == (menu)) {
                val lPMSession = PMBiz.getPMSessionResultByPMSID(data.bid)
                // A saved PM session keeps its stored record, with only its description and unread
                // count cleared. Otherwise the SD is deleted, and for PM type its PM session is
                // deleted too. In both cases the row leaves the list and the unread totals are
                // re-posted.
                if (lPMSession != null && lPMSession.isSave) {
                    data.desc = ("")
                    data.unReadCnt = (0)
                    SessionBiz.insertOrReplaceSD(data)
                } else {
                    SDBiz.delete(data)
                    if (data.sessionType == SDType.PM) PMBiz.deletePMSession(data.bid)
                }
                mAdapter.delete(data)
                UnreadHelper.instance().postUpdateAllAppSD()
            }

            // The toast reuses the menu label as its message.
            AppUtil.showTostMsg(activity, menu)
        } catch (e: Exception) {
            AppUtil.showExceptionMsg(activity, e)
        }
    }

    override fun onRefresh() {
        try {
            // The spinner is cleared by whichever push callback fires, or here if starting the
            // task throws.
            PushBiz.instance().doPushTask(true, this)
        } catch (e: Exception) {
            mSwipeRefreshLayout.isRefreshing = false
            AppUtil.showExceptionMsg(activity, e)
        }
    }

    override fun onPushTaskSuccess(basePushMsg: BasePushMsg) {
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onPushTaskError(ex: Throwable) {
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onPushTaskCancel() {
        mSwipeRefreshLayout.isRefreshing = false
    }

    companion object {
        /**
         * Each action label is both a button title and the key matched in excuteActionSheetItem,
         * so one constant serves both roles.
         */
        private val ARG_SHOW_TITLE = "showTitle"

        private val TAG = "MSGFragment"
        private val ACTION_SHEET_TOP = "置顶"
        private val ACTION_SHEET_CANCEL_TOP = "取消置顶"
        private val ACTION_SHEET_DELETE = "删除"

        /**
         * Stores showTitle under ARG_SHOW_TITLE, which findViews reads to decide whether the title
         * bar is shown.
         */
        fun newInstance(showTitle: Boolean): MsgFragment {
            val args = Bundle()
            val fragment = MsgFragment()
            args.putBoolean(ARG_SHOW_TITLE, showTitle)
            fragment.arguments = args
            return fragment
        }
    }

}
