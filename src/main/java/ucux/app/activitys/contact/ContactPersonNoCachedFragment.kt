/*
 * Shows a paged, searchable list of members fetched through SnsApi.getNoCacheMembers, and hands
 * clicks on members to a MemberScene. newInstance stores the scene as JSON together with its type,
 * and onCreate rebuilds the right scene class from those arguments. initViews wires the navigation
 * bar, the list and the refresh layout, then starts an automatic refresh. onRefresh asks for page
 * 1 and onLoadmore asks for mPageIndex + 1, both filtered by mFilterKey, and renderResult either
 * replaces or appends the rows. Each request's subscription is registered with subsDelegate.
 */
package ucux.app.activitys.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.orDefaultIfNullOrEmpty
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.app.R
import ucux.app.activitys.contact.scene.ContactMemberScene
import ucux.app.activitys.contact.scene.ContactMemberSceneView
import ucux.app.activitys.contact.scene.MemberScene
import ucux.app.activitys.contact.scene.MultiSelectMemberScene
import ucux.app.activitys.contact.scene.SingleSelectMemberScene
import ucux.app.biz.MemberBiz
import ucux.app.contact.ContactAdapter
import ucux.app.contact.SelectManager
import ucux.app.utils.AppUtil
import ucux.app.views.widgets.SearchView
import ucux.core.net.base.apiScheduler
import ucux.entity.relation.contact.Member
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.exceptionContext
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.toast
import ucux.pb.PageViewModel

class ContactPersonNoCachedFragment : UxFragment(), ContactMemberSceneView {

    /**
     * Set in onCreate. It must exist before mAdapter is first read, because building the adapter
     * asks the scene for its adapter state.
     */
    lateinit internal var mScene: MemberScene

    lateinit var listView: ListView

    lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Page index of the last result as the server reported it. It starts at 0 and is overwritten
     * by every successful refresh or load-more.
     */
    var mPageIndex: Int = 0

    lateinit var searchView: SearchView

    /**
     * Search text sent with every request. It starts empty and changes only when a search is
     * submitted with different text.
     */
    var mFilterKey: String = ""

    /**
     * Lazy, so the adapter is built on first access in initViews, after onCreate has set mScene,
     * and only once per fragment instance.
     */
    val mAdapter: ContactAdapter by lazy {
        ContactAdapter(activity, mScene.getAdapterState()).apply {
            setEmptyView(true, "无联系人")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Type 1 selects SingleSelectMemberScene, type 2 selects MultiSelectMemberScene, and any
        // other value, including 0 when the key is absent, falls through to ContactMemberScene.
        // The !! throws if the JSON cannot be turned into an object.
        val sceneType = arguments.getInt("extra_type")

        when {
            sceneType == 1 -> mScene = arguments.getString("extra_data")
                    .toObject(SingleSelectMemberScene::class.java)!!

            sceneType == 2 -> mScene = arguments.getString("extra_data")
                    .toObject(MultiSelectMemberScene::class.java)!!

            else -> {
                // Only this branch hands the fragment to the scene as its ContactMemberSceneView;
                // the selection scenes get no reference back.
                mScene = arguments.getString("extra_data")
                        .toObject(ContactMemberScene::class.java)!!
                (mScene as ContactMemberScene).mDependentView = this
            }
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.layout_smart_refresh_list_seachable, container, false)
    }

    override fun initViews(view: View?) {
        view?.apply {

            val navMore = findViewById<TextView>(R.id.navMore)
            navMore.setOnClickListener { v -> onNavClick(v) }

            val navBack = findViewById<View>(R.id.navBack)
            navBack.setOnClickListener { v -> onNavClick(v) }

            val navTitle = findViewById<TextView>(R.id.navTitle)
            navTitle.text = mScene.title

            // The scene styles both navigation views after the click listeners are attached, so it
            // can change their look without losing those listeners.
            mScene.renderNavBack(navBack)
            mScene.renderNavMore(navMore)

            searchView = findViewById(R.id.search_view)
            refreshLayout = findViewById(R.id.refreshLayout)

            listView = findViewById(R.id.listView)
            listView.adapter = mAdapter
            listView.setOnItemClickListener { parent, view, position, id -> this@ContactPersonNoCachedFragment.onItemClick(parent, view, position, id) }

            // A long-click listener is attached only when the scene enables it; otherwise long
            // presses reach no handler here.
            if (mScene.getEnableMemberLongClick()) {
                listView.setOnItemLongClickListener { parent, view, position, id ->
                    this@ContactPersonNoCachedFragment.onItemLongClick(parent, view, position, id)
                }
            }

            refreshLayout.setOnRefreshListener { refreshlayout -> onRefresh(refreshlayout!!) }
            refreshLayout.setOnLoadmoreListener { refreshlayout -> onLoadmore(refreshlayout!!) }
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
            refreshLayout.setEnableFooterFollowWhenLoadFinished(true)

            // Starts the first refresh after a 300 ms delay, which calls onRefresh and loads page
            // 1.
            refreshLayout.autoRefresh(300)

            // Reload from the first page only when the search text has changed
            searchView.setOnSearchClickListener {
                context.exceptionContext {
                    val editText = searchView.editText
                    val content = editText.text.toString()
                    if (content != mFilterKey) {
                        mFilterKey = content
                        // autoRefresh runs onRefresh, which reloads page 1 with the new filter and
                        // replaces the current rows through renderResult.
                        refreshLayout.autoRefresh(1)
                    }
                }
            }
        }
    }

    /**
     * Removes the member from the adapter and from local storage. Related parents are deleted too,
     * but only when the list is non-null and non-empty.
     */
    override fun onMemberDeleteSuccess(member: Member, relateParents: List<Member>?) {
        mAdapter.removeData(member)
        MemberBiz.deleteMember(member)
        if (relateParents != null && !relateParents.isEmpty()) {
            MemberBiz.deleteMembers(relateParents)
        }
        AppUtil.showTostMsg(activity, "删除成功。")
    }

    private fun onNavClick(v: View) {
        context.exceptionContext {
            activity.finish()
        }
    }

    fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        context.exceptionContext {
            // The list position counts header views, so they are subtracted to get the adapter
            // index. A negative index means a header was tapped, and the empty-state row is also
            // skipped.
            val index = position - listView.headerViewsCount
            if (index < 0 || mAdapter.isEmptyView(index)) {
                return
            }
            val model = mAdapter.getItem(index) as Member

            mScene.onMemberClick(activity, model, view)
        }
    }

    /**
     * Returns true on every path, so the long press is consumed even when it lands on a header or
     * the empty row.
     */
    fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        context.exceptionContext {
            val index = position - listView.headerViewsCount
            if (index < 0 || mAdapter.isEmptyView(index)) {
                return true
            }
            val model = mAdapter.getItem(index) as Member
            mScene.onMemberLongClick(activity, model)
        }
        return true
    }

    private fun onRefresh(refreshlayout: RefreshLayout) {
        context.exceptionContext {
            val gid = mScene.gid
            // A refresh always requests page 1 and, on success, replaces the adapter's data.
            val subs = SnsApi.getNoCacheMembers(gid, mScene.mTypeId, 1, mFilterKey).apiScheduler().subscribe(
                    object : ApiSubscriber<PageViewModel<Member>>() {
                        override fun onNext(result: PageViewModel<Member>) {
                            renderResult(result, true)
                        }

                        override fun onError(ex: Throwable?) {
                            // Falls back to a fixed message when the error is null or has no
                            // friendly message. finishRefresh(false) then ends the spinner as
                            // failed.
                            context.toast(ex?.getFriendlyMessage().orDefaultIfNullOrEmpty("刷新失败"))
                            refreshlayout.finishRefresh(false)
                        }
                    })
            subsDelegate.addSubscription(subs)
        }
    }

    private fun renderResult(pageviewmodel: PageViewModel<Member>, isRefresh: Boolean) {
        // Example: if load-more receives pageIndex 2, mPageIndex becomes 2 and the next onLoadmore
        // asks for page 3.
        mPageIndex = pageviewmodel.pageIndex

        // The fetched members get their selection status from SelectManager before they are shown,
        // so rows on later pages match what is already selected.
        SelectManager.getInstance().updateDataStatus(pageviewmodel.viewModelList)

        if (isRefresh) {
            refreshLayout.finishRefresh()
            mAdapter.setDatas(pageviewmodel.viewModelList)
        } else {
            refreshLayout.finishLoadmore()
            mAdapter.addDatas(pageviewmodel.viewModelList)
        }
        // No more pages once the last page has been loaded
        refreshLayout.setLoadmoreFinished(pageviewmodel.pages == pageviewmodel.pageIndex)
    }

    private fun onLoadmore(refreshlayout: RefreshLayout) {
        context.exceptionContext {
            val gid = mScene.gid
            // Asks for the page after the last one loaded, with the same filter that the last
            // refresh used.
            val subs = SnsApi.getNoCacheMembers(gid, mScene.mTypeId, mPageIndex + 1, mFilterKey).apiScheduler().subscribe(
                    object : ApiSubscriber<PageViewModel<Member>>() {
                        override fun onNext(result: PageViewModel<Member>) {
                            renderResult(result, false)
                        }

                        override fun onError(ex: Throwable?) {
                            context.toast(ex?.getFriendlyMessage().orDefaultIfNullOrEmpty("加载失败"))
                            // On failure mPageIndex is unchanged, so the next load-more retries
                            // the same page.
                            refreshlayout.finishLoadmore(false)
                        }
                    })
            subsDelegate.addSubscription(subs)
        }
    }

    companion object {

        /**
         * Writes the scene's JSON and getSceneType() under the keys that onCreate reads, so both
         * sides must use the same keys and type numbers.
         */
        internal fun newInstance(scene: MemberScene): ContactPersonNoCachedFragment {
            val fragment = ContactPersonNoCachedFragment()
            val bundle = Bundle()
            bundle.putString("extra_data", scene.toJson())
            bundle.putInt("extra_type", scene.getSceneType())
            fragment.arguments = bundle
            return fragment
        }
    }
}
