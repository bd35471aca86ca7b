/*
 * Lists the user's followed rooms, taken from the disk-then-network task, and opens the topic
 * editor for the room the user taps. Setting up the recycler view starts the load, and the load
 * moves the multi-state view through loading, empty, error or content. A tap maps the row view
 * back to a Room, runs the function check for that room's gid, then opens the editor with the
 * optional content JSON and closes the host activity. Any exception in that path is shown as an
 * alert instead of opening the editor.
 */
package ucux.app.sns.fblog.room.session

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fenrovio.android.widget.ItemDecorationLinearColor
import rx.Subscription
import ucux.app.R
import ucux.app.sns.fblog.edit.TopicEditActivity
import ucux.app.sns.fblog.room.RoomBiz
import ucux.core.app.CoreApp
import ucux.core.net.base.apiScheduler
import ucux.entity.session.blog.Room
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.refresh.ListStateFragment

class RoomSessionIndexFragment : ListStateFragment()
{
    /**
     * This is null when the fragment was built without arguments, which `newInstance` does for a
     * null input.
     */
    internal val extraContentJson by lazy {  arguments?.getString("extra_data") }

    override fun initViews(view:View?)
    {
        super.initViews(view)
        view?.setBackgroundResource(R.color.white)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context);
            val resource = context.resources.getColor(R.color.divider_gray)
            // A 1-pixel divider in the gray divider color separates the rows.
            addItemDecoration(ItemDecorationLinearColor(1,resource));
            adapter = this@RoomSessionIndexFragment.adapter
        }
        // Loading starts only after the adapter is attached, so the first result goes to a list
        // that is already on screen.
        loadData()
    }

    private val adapter: RoomSessionIndexAdapter by lazy {
        RoomSessionIndexAdapter(context){ v ->
            try
            {
                // Turns the clicked view back into its adapter position, because the adapter's
                // callback reports only the view.
                val index = recyclerView.getChildAdapterPosition(v)
                val room = adapter.getItem(index)
                // If this check throws, the catch below shows the error, and the editor is not
                // opened.
                AppUtil.checkFblogFuncControl(context,room.gid,false)
                startActivity(TopicEditActivity.newIntent(context,room.roomID,extraContentJson))
                // Closes the host activity so the picker does not stay on the back stack under the
                // editor.
                activity.finish()
            }
            catch (e:Exception)
            {
                CoreApp.instance().funcDelegate.alertException(context,e)
            }
        }
    }

    internal fun loadData()
    {
        // take the first non-empty room list, from disk or network
        var subs: Subscription = RoomBiz.followedRoomDiskThenNetworkTask()
                .takeFirst { it != null && it!!.isNotEmpty() }
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<Room>?>() {

                    override fun onCompleted() {
                        super.onCompleted()

                        // Reached after a list was shown, or when none qualified and the adapter
                        // is still empty. In the empty case the no-rooms text is shown.
                        if (adapter.itemCount <= 0)
                        {
                            multiStateView.showMultiStateText("未查找到可以发送消息的圈子。",null)
                        }else{
                            multiStateView.hideMultiStateLoading()
                            multiStateView.hideMultiState()
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        multiStateView.showMultiStateLoading()
                    }

                    override fun onNext(result: List<Room>?) {
                        super.onNext(result)
                        // Replaces the whole list, so a retry does not append to earlier rows.
                        adapter.replaceAll(result)

                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // The error text is tappable and calls `loadData` again, which starts a
                        // new subscription.
                        multiStateView.showMultiStateText("获取数据失败，点击重新加载:"+e?.getFriendlyMessage(),{ loadData() })
                    }
                })
        // Registered with the delegate that manages the fragment's subscriptions.
        subsDelegate.addSubscription(subs)
    }



    companion object
    {
        @JvmStatic
        fun newInstance(extraContentJson:String?)=RoomSessionIndexFragment().apply {
            // With a null input no Bundle is made and `arguments` stays unset.
            if(extraContentJson != null)
            {
                val data = Bundle().apply {
                    putString("extra_data",extraContentJson)
                }
                arguments = data
            }
        }
    }
}
