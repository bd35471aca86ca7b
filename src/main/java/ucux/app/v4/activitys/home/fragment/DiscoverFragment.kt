/*
 * Shows the found sub-apps as a four-column grid, and shows an empty-state text instead when there
 * are none. The fragment is registered on the event bus from onCreate to onDestroy, and the tagged
 * update event clears the found-app unread count and reloads the grid. loadSubApp reads the
 * categories on an io thread, maps them to SubAppWrapper items, and hands them to the adapter on
 * the main thread. Before each load it cancels the previous subscription, so only the newest
 * result updates the views. Its callback uses the views set in initViews.
 */
package ucux.app.v4.activitys.home.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.biz.SubAppBiz
import ucux.app.managers.UnreadHelper
import ucux.app.utils.AppUtil
import ucux.app.v4.activitys.home.HomeActivity
import ucux.app.v4.index.SimpleDivider
import ucux.app.v4.index.SubAppAdapter
import ucux.app.v4.index.SubAppWrapper
import ucux.app.v4.mgr.unread.UnreadManager
import ucux.entity.common.SubAppCategory
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.mvp.DefaultSubscriber

class DiscoverFragment : BaseCacheViewFragment() {
    private val subAppAdapter: SubAppAdapter by lazy { SubAppAdapter(context) }
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyView: TextView
    private var mLoadAppSubscription: Subscription? = null
    private fun isAttachToHome(): Boolean {
        // Compares the exact class, so a subclass of HomeActivity counts as not attached to home.
        return activity?.javaClass == HomeActivity::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.registEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtil.unregistEventBus(this)
    }
    @Subscriber(mode = ThreadMode.MAIN,tag = "EVENT_UPDATE_FOUND_SUB_APP")
    fun updateFoundApp(temp:Int?){
        try {
            if(activity!=null){
                // Clears the unread count first, then reloads the list so the grid reflects the
                // update.
                UnreadManager.resetFoundAppUnread()
                loadSubApp()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discover2,container,false)
    }

    override fun initViews(view: View) {
        val title = mRootView.findViewById<TextView>(R.id.navTitle)
        title.text = "应用"
        val backView = view.findViewById<View>(R.id.navBack)
        // Inside HomeActivity the back button is hidden but still takes up its space, since
        // INVISIBLE keeps the layout and GONE would not; in any other host it finishes that
        // activity.
        if(isAttachToHome()){
            backView.visibility = View.INVISIBLE
        }else{
            backView.visibility = View.VISIBLE
            backView.setOnClickListener { activity.finish() }
        }

        mEmptyView = mRootView.findViewById(R.id.empty_view)
        mEmptyView.text = "暂无应用信息。"
        val glm = GridLayoutManager(context, 4)
        // The adapter decides how many of the four columns each item spans.
        glm.spanSizeLookup = subAppAdapter.getSizeLookup()
        mRecyclerView = view.findViewById(R.id.recycler)
        mRecyclerView.layoutManager = glm
        mRecyclerView.adapter = subAppAdapter
        val divider = SimpleDivider(context, R.color.divider_gray, 0.5f)
        mRecyclerView.addItemDecoration(divider)

        // Runs only after mRecyclerView and mEmptyView are assigned, because its callback writes
        // to both of them.
        loadSubApp()
        subAppAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                val subAppWrapper = subAppAdapter.getItem(position) as SubAppWrapper
                // The adapter is redrawn and the sub-app's tip cleared only when the click handler
                // returns true.
                if (SubAppBiz.onSubAppWrapperClickSupport(activity, subAppWrapper)) {
                    subAppAdapter.notifyDataSetChanged()
                    subAppWrapper.subApp?.let {
                        UnreadHelper.instance().clearFoundSubAppTip(it)
                    }
                }
            }
        })
    }

    private fun loadSubApp() {
        // Cancels any load still running, so an older result cannot overwrite a newer one.
        mLoadAppSubscription?.let{
            if(!it.isUnsubscribed)
                it.unsubscribe()
        }
        mLoadAppSubscription = Observable.create<List<SubAppCategory>> { subscriber ->
            val subApps = SubAppBiz.getFoundSubAppCategories() ?: ArrayList()
            subscriber.onNext(subApps)
            subscriber.onCompleted()
        }.map { ucux.mdl.subapp.SubAppBiz.mapToSubAppWrapper(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<List<SubAppWrapper>>() {
                    override fun onNext(subApps: List<SubAppWrapper>) {
                        // An empty list hides the grid and leaves the adapter's previous contents
                        // untouched; a non-empty list replaces them.
                        if (subApps.isEmpty()) {
                            mRecyclerView.visibility = View.INVISIBLE
                            mEmptyView.visibility = View.VISIBLE
                        } else {
                            mRecyclerView.visibility = View.VISIBLE
                            mEmptyView.visibility = View.INVISIBLE
                            subAppAdapter.refreshList(subApps)
                        }
                    }
                })
    }
}
