/*
 * Shows the replies under one parent topic as a pull-to-refresh, load-more list, with the parent
 * topic as the adapter's head item. The parent topic and sort type come in through the arguments,
 * and onCreate reads them before anything else. The sort type then picks the presenter, which
 * supplies the comparator and runs refresh, load-more, favour, long-click and new-reply handling.
 * Refresh and load-more subscriptions go to subsDelegate, and renderRefreshResult and
 * renderLoadResult write the resulting pages into the adapter. The fragment is registered with
 * FblogEvent only while attached, so tagged events can update or remove rows in that window.
 */
package ucux.app.sns.fblog.topicdisplay.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationLinearColor
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout

import org.simple.eventbus.Subscriber

import ucux.app.R
import ucux.app.dns.base.BaseRefreshListFragment
import ucux.app.dns.base.topic.TopicAdapterParentContext
import ucux.app.dns.base.topic.TopicDataHolder
import ucux.app.dns.base.topic.TopicDisplayAdapter
import ucux.app.dns.base.topic.TopicDisplayHeadAdapter
import ucux.app.dns.base.topic.TopicDisplayView
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.topicdisplay.FblogTopicCommentCountState
import ucux.app.sns.fblog.topicdisplay.comment.FblogCommentListActivity
import ucux.app.sns.fblog.topicdisplay.detail.presenter.SubTopicFloorHostPresenter
import ucux.app.sns.fblog.topicdisplay.detail.presenter.SubTopicPresenter
import ucux.app.sns.fblog.topicdisplay.detail.presenter.SubTopicPresenterFactory
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

/**
 * <b>功能描述：</b> 子话题列表\n
 */
class TopicDetailListFragment : BaseRefreshListFragment<TopicDataHolder>(),
        TopicAdapterParentContext,
        TopicDisplayView {


    /*################################################## Properties ##################################################*/

    private var mInteraction: SubTopicDetailInteraction? = null
    /**
     * Defaults to 1 and is overwritten in initArguments, which also falls back to 1 when the
     * argument is missing.
     */
    private var mSortType: Int = 1
    private lateinit var mPresenter: SubTopicPresenter

    /**
     * Delegates to the presenter, so reading it before onCreate throws, because mPresenter is
     * still uninitialised.
     */
    override val comparator: Comparator<in TopicDisplay>
        get() = mPresenter.comparator

    /*################################################## Properties ##################################################*/


    override val ctx: Context
        get() = context!!

    /**
     * Computed once, on the first long click, and reused for the fragment's lifetime.
     */
    private val isRoomAdmin: Boolean by lazy{
        mPresenter.isRoomAdmin(mParentTopic.RoomID)
    }


    /**
     * Lazy because it wraps mParentTopic as the head item, so its first access (in initViews) must
     * come after initArguments.
     */
    val adapter: TopicDisplayHeadAdapter by lazy{
        TopicDisplayAdapter.newSubListAdapter(this,
                FblogTopicDisplay(mParentTopic))
    }
    lateinit var mParentTopic: Topic


    /**
     * A topic counts as a reply in this list only if it is in the same room and its pid equals the
     * parent's topicID.
     */
    private fun isCurrentSubTopic(data: Topic): Boolean {
        return data.roomID == mParentTopic.roomID && data.pid == mParentTopic.topicID
    }

    /**
     * Gives the paging cursor for load-more: the comparatorID of the last row, or 0 when the list
     * is empty or has no data. If the last row has ID 57, execLoadMore receives 57.
     */
    private val minIdOfMinDate: Long get():Long{
        return adapter.getDatas()?.lastOrNull()?.comparatorID.orDefault(0L)
    }


    /*################################################## LifeCircle ##################################################*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initArguments()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // mInteraction is set only when the host implements SubTopicDetailInteraction; otherwise
        // the main-topic comment callback is skipped.
        if(context!=null && context is SubTopicDetailInteraction)
            mInteraction = context

        // Paired with unregisterEvent in onDetach, so @Subscriber methods only receive events
        // while the fragment is attached.
        FblogEvent.registerEvent(this)
    }

    override fun onDetach() {
        super.onDetach()
        mInteraction = null

        FblogEvent.unregisterEvent(this)
    }

    /*################################################## LifeCircle ##################################################*/


    private fun initArguments() {
        // Throws if the arguments are absent or lack "extra_data"; build the fragment through
        // newInstance or newArgs.
        mParentTopic =
                arguments?.getParcelable("extra_data")!!

        mSortType = arguments?.getInt("extra_type", 1).orDefault(1)

        // Must run before anything reads mPresenter, including comparator and isRoomAdmin.
        mPresenter = SubTopicPresenterFactory.create(mSortType, this)
    }


    override fun initViews(view: View?) {
        super.initViews(view)


        // recycleView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(createItemDecoration())
        recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try{
            // Starts the first load once the view exists; any failure is only logged.
            invokeRefresh()
        } catch (e : Throwable){
            e.printStackTrace()
        }
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Needs an attached activity to convert the 8dp gap to pixels.
        val gap = activity!!.dip(8F)
        val color = resources.getColor(R.color.divider_gray_light)
        return ItemDecorationLinearColor(gap, color)
    }


    /*################################################## BaseRefreshListDelegate ##################################################*/
    override fun onRefresh(refreshlayout: RefreshLayout) {
        // The subscription is handed to subsDelegate so it is tracked with the fragment's other
        // subscriptions.
        subsDelegate.addSubscription(
                mPresenter.execRefresh(mParentTopic.RoomID, mParentTopic.TopicID))
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        subsDelegate.addSubscription(mPresenter.execLoadMore(mParentTopic.RoomID, mParentTopic.TopicID, minIdOfMinDate))
    }

    override fun renderRefreshResult(data: TopicDataHolder?, hasMore: Boolean) {
        try {
            // setNoMoreData below still runs even if replacing the rows fails.
            adapter.replaceAll(data?.topics)
        }catch (e : Exception){
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }

        // When hasMore is false, the refresh layout stops offering load-more.
        refreshLayout.setNoMoreData(!hasMore)
    }

    override fun renderLoadResult(data: TopicDataHolder?, hasMore: Boolean) {
        try {
            // A null page leaves the current rows unchanged.
            data?.topics?.let{
                adapter.addAll(it)
            }

            refreshLayout.setNoMoreData(!hasMore)
        }catch (e : Exception){
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }
    /*################################################## BaseRefreshListDelegate ##################################################*/


    /*################################################## TopicDisplayView ##################################################*/

    @Subscriber(tag = "EVENT_TOPIC_UPDATE")
    override fun updateAdapterItem(topicDisplay: TopicDisplay?) {
        topicDisplay?.let{
            try{ adapter.updateItem(it) }catch (e: Throwable){e.printStackTrace()}
        }
    }


    override fun toastError(e : Throwable?){
        try{ Toast.makeText(activity, e?.getFriendlyMessage().orEmpty(), Toast.LENGTH_SHORT).show() }catch (e : Throwable){e.printStackTrace()}
    }

    override fun toastMsg(msg : String){
        try{ Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show() }catch (e : Throwable){e.printStackTrace()}
    }

    /*################################################## TopicDisplayView ##################################################*/

    /**
     * 更新主模块
     */
    fun updateMainTopic(topic : TopicDisplay){
        try{ adapter.updateMainTopic(topic) }catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * 回复成功
     */
    fun onSubTopicSendSuccess(topicDisplay: TopicDisplay){
        // 仅当列表少于 20 项且不存在该项时添加
        if(adapter.itemCount<20 &&
                adapter.getDatas()?.any { it.comparatorID == topicDisplay.comparatorID }.orDefault(false) == false){
            // With the floor-host presenter, a new reply is added only if its uid matches the
            // parent author's UID. A reply from another user is ignored, even when fewer than 20
            // rows are shown.
            if(mPresenter is SubTopicFloorHostPresenter){
                // 若为楼主添加 否则 忽略
                if(topicDisplay.uid == mParentTopic.UID)
                    mPresenter.addNewSubTopic(adapter, topicDisplay)
            }else{
                mPresenter.addNewSubTopic(adapter, topicDisplay)
            }
        }
    }

    override fun onTopicDelete(data: TopicDisplay) {
        // Kept in its own try so that the comment-count update below still runs if this
        // notification throws.
        try{ FblogEvent.notifyTopicDelete(data) }catch (e: Throwable){e.printStackTrace()}

        try{
            // Only replies to this parent adjust the count, and they reduce it by the reply plus
            // its comments. A deleted reply with cmtCnt 3 gives a change of -4.
            if(data is FblogTopicDisplay && isCurrentSubTopic(data.data))
            // 子话题被删除，评论数减去该话题及其评论
                FblogEvent.notifyTopicCommentCountChanged(FblogTopicCommentCountState(data.data.PID, data.data.TopicID,-(data.data.cmtCnt +1)))
        }catch (e: Throwable){e.printStackTrace()}
    }



    /**
     * Private, so it is reached only through the event bus; it removes the matching row from the
     * adapter.
     */
    @Subscriber(tag = "EVENT_TOPIC")
    private fun onTopicDeleteImpl(topic: TopicDisplay){
        try{ adapter.removeItem(topic) }catch (e: Throwable){e.printStackTrace()}
    }

    override fun updateForFavClick(data : TopicDisplay, postUpdateItemEvent:Boolean){
        mPresenter.updateFavor(data, postUpdateItemEvent)
    }

    override fun onAdapterCommentClick(data: TopicDisplay) {

        try{
            // A comparatorID equal to the parent's TopicID marks the head row, so the host handles
            // it; any other row opens its comment list.
            if(data.comparatorID == mParentTopic.TopicID){
                mInteraction?.onMainTopicCommentButtonClick()
            }else{
                onItemClick(data)
            }
        }catch (e: Throwable){
            e.printStackTrace()
            AppUtil.showExceptionMsg(ctx, e)
        }

    }

    override fun onAdapterItemClick(view: View?) {
        view?.let{
            // The clicked view is mapped back to its adapter position to find the data item.
            val position = recyclerView.getChildAdapterPosition(view)
            val item = adapter.getItem(position)
            onItemClick(item)
        }
    }

    override fun onAdapterItemLongClick(view: View?): Boolean {
        view?.let{
            val position = recyclerView.getChildAdapterPosition(view)
            val item = adapter.getItem(position)
            onItemLongClick(item)
        }
        // Returns true in every case, so the long press is consumed even when the view is null.
        return true
    }


    private fun onItemClick(data : TopicDisplay?){
        // Only FblogTopicDisplay items carry the Topic the comment screen needs; any other type
        // only shows a toast.
        if(data is FblogTopicDisplay){
            startActivity(FblogCommentListActivity.newIntent(context!!
                    , data.data
                    ))
        }else{
            Toast.makeText(activity, "无法识别的数据格式", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onItemLongClick(data : TopicDisplay){

        // Needs an attached activity. The first call also triggers the lazy isRoomAdmin lookup.
        mPresenter.onTopicLongClick(activity!!, data, isRoomAdmin)
    }



    companion object {

        /**
         * @param parentTopic 主题，即回复的主题
         * @param sortType 排序类型
         */
        @JvmStatic
        fun newInstance(parentTopic: Topic, sortType : Int): TopicDetailListFragment {

            val ins = TopicDetailListFragment()

            // newArgs writes the same keys that initArguments reads, so the two must stay in sync.
            ins.arguments = newArgs(parentTopic,  sortType)

            return ins
        }


        @JvmStatic
        fun newArgs(parentTopic: Topic, sortType : Int) : Bundle{
            val args = Bundle()

            // "extra_data" must stay Parcelable because initArguments reads it with getParcelable
            // and force-unwraps it.
            args.putParcelable("extra_data", parentTopic)
            args.putInt("extra_type", sortType)

            return args
        }
    }
}
