/*
 * Shows the user's sub-apps in a four-column grid whose adapter can also hold one embedded web
 * page row, and lends that row's WebView to the inner browser base class. initViews builds the
 * grid and starts loadSubApp, which reads categories off the main thread and then calls
 * refreshSubAppList. That method replaces the list first and then places or removes the web row.
 * Two event-bus tags either reload the sub-apps or fetch the web page from the network, so
 * registration is tied to onCreate and onDestroy.
 */
package ucux.app.v4.index

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import easy.skin.attr.SkinAttr

import org.simple.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.biz.SubAppBiz
import ucux.app.browser.v2.BaseInnerBrowserFragment
import ucux.app.managers.UnreadHelper
import ucux.app.utils.AppUtil
import ucux.app.v4.mgr.unread.UnreadManager
import ucux.entity.common.HomeWebPage
import ucux.entity.common.SubAppCategory
import ucux.entity.content.WebPageContent
import ucux.frame.api.OtherApi
import ucux.frame.mvp.DefaultSubscriber
import ucux.lib.util.SkinUx
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.UserCache

/**
 * 子应用
 */
class SubAppFragment : BaseInnerBrowserFragment() {

    /**
     * Assigned only in initViews; refreshWebPage dereferences it, so every path into
     * refreshWebPage must come after initViews.
     */
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Lazy, so initViews, the event handlers and the mWebView getter all share one adapter
     * instance.
     */
    private val subAppAdapter: SubAppAdapter by lazy { SubAppAdapter(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the two event-bus handlers below receive their tagged events until the matching
        // unregister in onDestroy.
        AppUtil.registEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        AppUtil.unregistEventBus(this)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_index_sub_app, container, false)
    }

    override fun initViews(view: View) {
        val layoutManager = GridLayoutManager(context, 4)
        // The adapter decides how many of the four spans each item takes.
        layoutManager.spanSizeLookup = subAppAdapter.getSizeLookup()

        mRecyclerView = view.findViewById(com.coinsight.xyq.R.id.recycler) as RecyclerView
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = subAppAdapter
        subAppAdapter.setSupAppFragment(this)

        val decor = SimpleDivider(context, R.color.divider_gray, 0.5f)
        decor.hideLastDivider()
        mRecyclerView.addItemDecoration(decor)
        mRecyclerView.addOnItemTouchListener(object : HorizontalScrollingItemTouchListener() {
            // Returns true only for the web page row, so the list is asked not to intercept
            // touches that start on it.
            override fun requestDisallowInterceptTouchEvent(position: Int): Boolean {
                return (subAppAdapter.getItem(position) as SubAppWrapper).isWebPage
            }
        })

        subAppAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                val wrapper = subAppAdapter.getItem(position) as SubAppWrapper
                // The grid is refreshed and the unread tip cleared only when the click is reported
                // as handled; an entry with a null subApp skips the tip clearing.
                if (SubAppBiz.onSubAppWrapperClickSupport(activity, wrapper)) {
                    subAppAdapter.notifyDataSetChanged()

                    wrapper.subApp?.let {
                        UnreadHelper.instance().clearUserSubAppTip(it)
                    }
                }
            }
        })

        registerSkinChangeListener(view, object : SkinUx.OnSkinChangedListener {
            // Rebinds every item so the rows pick up the new skin.
            override fun onSkinChanged(): Boolean {
                subAppAdapter.notifyDataSetChanged()
                return true
            }
        })

        loadSubApp()
    }

    fun onSwipeRefresh() {
        refreshWebPage()
    }

    private fun loadSubApp() {
        val loadAppSd = Observable.create(Observable.OnSubscribe<List<SubAppCategory>> { subscriber ->
            subscriber.onNext(SubAppBiz.getUserSubAppCategories() ?: mutableListOf())
            subscriber.onCompleted()
        }).map { categories ->
            val list = ucux.mdl.subapp.SubAppBiz.mapToSubAppWrapper(categories).toMutableList()
            // The edit entry is always appended after all mapped sub-apps.
            list.add(SubAppWrapper.convertSubAppEdit())

            return@map list
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<List<SubAppWrapper>>() {
                    override fun onNext(subApps: List<SubAppWrapper>) {
                        refreshSubAppList(subApps)
                    }
                })

        subsDelegate.addSubscription(loadAppSd)
    }

    private fun refreshSubAppList(subAppList: List<SubAppWrapper>) {
        subAppAdapter.refreshList(subAppList)
        refreshWebPage()
    }

    /**
     * 刷新网页
     * @param webPage 网页数据
     */
    private fun refreshWebPage(webPage: HomeWebPage? = null) {
        // With no argument, falls back to the page cached for the current uid.
        val homeWebPage = webPage
                ?: AppDataCache.instance().uid.let { UserCache.getHomeWebPage(it) }

        // If no page is given or cached, the existing web row is left as it is.
        if (null != homeWebPage) {
            val adapter = mRecyclerView.adapter as SubAppAdapter?

            if (homeWebPage.height != 0) {
                adapter?.addOrReplaceWebPage(mRecyclerView, homeWebPage.url, homeWebPage.height)
            } else {
                adapter?.removeWebPage()
            }
        }
    }

    private fun registerSkinChangeListener(view: View, listener: SkinUx.OnSkinChangedListener) {
        val attrs = ArrayList<SkinAttr>(1)
        // The listener is wrapped as a skin attribute so the skin delegate calls it on skin
        // changes.
        attrs.add(SkinUx.SkinObservable(listener))

        val skinView = skinDelegate.addSkinView(view, attrs)
        skinView?.apply()
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_UPDATE_USER_APP")
    fun reloadUserSubApp(temp: Int?) {
        // Unread counts are reset before the reload. Any exception is printed and not rethrown to
        // the event bus.
        try {
            UnreadManager.resetUserAppUnread()

            loadSubApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_REFRESH_WEB_PAGE")
    fun reloadHomeWebPage(temp: Int?) {
        // Fetches a fresh page from the network. Errors are ignored, so a failed fetch keeps the
        // current web row.
        val subscribe = OtherApi.getHomeWebPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<HomeWebPage>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(homeWebPage: HomeWebPage) {
                        refreshWebPage(homeWebPage)
                    }
                })

        subsDelegate.addSubscription(subscribe)
    }

    /**
     * Null: this fragment gives the base class no first-page content.
     */
    override val firstPageWebPageContent: WebPageContent?
        get() = null

    /**
     * Read from the adapter, so it follows whatever web view the adapter currently holds, or null.
     */
    override val mWebView: WebView?
        get() = subAppAdapter.webView

    /**
     * These base-class callbacks are left empty, so page, title, menu and header updates have no
     * effect here.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun setBrowserTitle(title: String?) {

    }

    override fun setMoreMenuType(menuType: String?) {

    }

    override fun onPageFinished(view: WebView?, url: String?) {

    }

    override fun onReceiveTitle(title: String?) {

    }

    override fun setHeaderVisible(visible: Boolean) {

    }

    /**
     * Does nothing; the page url reaches the web row only through addOrReplaceWebPage.
     */
    override fun loadUrl(url: String) {

    }

    companion object {

        fun newInstance(): SubAppFragment {
            // The fragment takes no arguments, so the bundle stays empty.
            val args = Bundle()

            val fragment = SubAppFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
