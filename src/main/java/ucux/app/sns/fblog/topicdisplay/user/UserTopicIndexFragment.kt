/*
 * Fragment listing a user's topics, with pull-to-refresh and load-more. It acts as its own
 * UserTopicIndexAdapterContext, so the adapter and its view holders call back into it for the
 * context, the view pool and clicks. Refresh and load-more subscriptions go to the presenter and
 * are tracked by subsDelegate. The presenter returns results through renderRefreshResult, which
 * replaces the list, or renderLoadResult, which appends. A click on an item resolves its topic and
 * room ids and opens that topic.
 */
package ucux.app.sns.fblog.topicdisplay.user

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fenrovio.util.orDefault
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.app.managers.uri.UriHelper
import ucux.app.sns.fblog.FblogUISupport
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.refresh.RefreshFragment2
import ucux.model.sns.fblog.TopicWithRoomDisplay

class UserTopicIndexFragment : RefreshFragment2(), UserTopicIndexView {
    /**
     * The fragment itself is passed as the adapter context.
     */
    private  val adapter by lazy { UserTopicIndexAdapter(this) }
    override val ctx: Context get() = context

    companion object {
        @JvmStatic
        fun newInstance(uid:Long):UserTopicIndexFragment {
            val uiCtx = UserTopicIndexFragment()
            uiCtx.arguments = Bundle().apply {
                putLong("extra_data", uid)
            }
            return uiCtx
        }
    }

    private val presenter by lazy {
        // When the arguments or the uid are missing, the uid falls back to 0L.
        val uid = arguments?.getLong("extra_data").orDefault(0L)
        UserTopicIndexPresenter(uid,this)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(FblogUISupport.createTopicItemDecoration(recyclerView.context))
        recyclerView.adapter = adapter
        initRefreshAndLoadMore(this::onRefresh, this::onLoadMore)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRefresh(50)
    }

    private fun onRefresh(refreshLayout: RefreshLayout){
        subsDelegate.addSubscription(presenter.refreshRequest())
    }

    private fun onLoadMore(refreshLayout: RefreshLayout){
        // The cursor is the topic id of the last item in the list, or 0L when the list is empty.
        subsDelegate.addSubscription( presenter.loadRequest(adapter.minIdOfMinDate))
    }

    override fun renderRefreshResult(datas: List<TopicWithRoomDisplay>?) {
        adapter.replaceAll(datas)
    }

    override fun renderLoadResult(datas: List<TopicWithRoomDisplay>?) {
        // An empty or null page leaves the list as it is.
        if (datas == null || datas.isEmpty()) {
            //empty
        } else {
            adapter.addAll(datas)
        }
    }

    /**
     * One pool is created per fragment and exposed to the adapter context.
     */
    override val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onAdapterItemClick(view: View?) {
        try {
            val index = recyclerView.getChildAdapterPosition(view)
            // RecyclerView reports -1 when the view no longer maps to an adapter position.
            if (index == -1)
                return

            val data = adapter.getItem(index)

            //查看帖子详情
            val tpId = TopicWithRoomDisplay.getTopicIdFromRealEntity(data) ?: throw IllegalArgumentException("无法识别的数据类型")
            val rmId = TopicWithRoomDisplay.getRoomIdFromRealEntity(data) ?: throw IllegalArgumentException("无法识别的数据类型")
            UriHelper.viewTopic(context, tpId, rmId)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The error message is shown only while an activity is attached and not finishing.
            activity?.let {
                if (!it.isFinishing) AppUtil.showExceptionMsg(it, e)
            }
        }
    }
}
