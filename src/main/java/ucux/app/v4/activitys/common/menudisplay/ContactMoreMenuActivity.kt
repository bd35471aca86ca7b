/*
 * Shows a list of app menus, starting with the menus cached in the local database and then
 * replacing them with the list fetched from the network. An automatic refresh calls onRefresh, and
 * onRefresh feeds renderRefreshResult, which swaps the adapter contents and ends the refresh
 * animation. Tapping an AppMenu item passes its ActType and Url to MenuActProcessor. Page tracking
 * starts in onCreate and ends in onDestroy with the same page id. Load-more is switched off, so
 * its callbacks are empty.
 */
package ucux.app.v4.activitys.common.menudisplay

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.app.R
import ucux.app.dns.base.BaseRefreshListActivity
import ucux.app.flavors.BasePFGuideManager
import ucux.app.utils.AppUtil
import ucux.core.net.base.apiScheduler
import ucux.entity.base.AppMenu
import ucux.frame.api.PublicApi
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.friendlyMessage
import ucux.frame.app.toast
import ucux.frame.biz.UserBiz
import ucux.frame.manager.mta.MtaManager
import ucux.impl.MenuDisplay

class ContactMoreMenuActivity : BaseRefreshListActivity<List<AppMenu>>() {

    /**
     * The same id goes to trackBeginPage and trackEndPage, so both events are logged for the same
     * page.
     */
    val pageId = "2010"

    /**
     * Created on the first menu tap, not when the screen is built.
     */
    private val menuProcessor: MenuActProcessor by lazy { MenuActProcessor() }

    lateinit var mAdapter: MenuDisplayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including one from super.onCreate, goes to screenLoadError
        // instead of crashing the activity.
        try{
            super.onCreate(savedInstanceState)

            navTitle.setText("更多")
            // 2: contact menu type
            val caches = UserBiz.queryAppMenusDB(2) ?: ArrayList<AppMenu>()

            refreshLayout.setBackgroundResource(R.color.theme_light_gray_bg)
            refreshLayout.setEnableLoadMore(false)
            recyclerView.layoutManager = LinearLayoutManager(this)
            // The adapter starts with the cached menus, or an empty list when the database returns
            // null, so items can show before the network call finishes.
            mAdapter = MenuDisplayAdapter(this, this::onMenuClick, caches)
            // The decoration is built from the adapter, so it must come after mAdapter is
            // assigned.
            val itemDecoration = MenuItemDecoration.create(this, mAdapter)
            recyclerView.addItemDecoration(itemDecoration)

            recyclerView.adapter = mAdapter

            // Starts a refresh after a 200 ms delay, which calls onRefresh.
            refreshLayout.autoRefresh(200)

            MtaManager.trackBeginPage(this, pageId)

        }catch (e: Exception){
            AppUtil.screenLoadError(this, e)
        }
    }

    private fun onMenuClick(data: MenuDisplay) {
        // Items that are not AppMenu are ignored.
        if(data is AppMenu)
            menuProcessor.process(this, data.ActType, data.Url)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // If the request fails, the refresh still ends and the cached list stays on screen.
        val call = PublicApi.getUserAppMenus(2)
        call.apiScheduler().subscribe(
                { renderRefreshResult(it, false)},
                {e ->
                    refreshlayout.finishRefresh()
                    toast(this, e.friendlyMessage)
                })
    }

    override fun onLoadmore(refreshlayout: RefreshLayout){

    }

    override fun renderRefreshResult(data: List<AppMenu>?, hasMore: Boolean ){
        // A null result clears the list, because replaceAll only adds non-null data.
        mAdapter.replaceAll(data)
        refreshLayout.finishRefresh()
    }

    override fun renderLoadResult(data: List<AppMenu>?, hasMore: Boolean ) {

    }

    override fun onDestroy() {
        super.onDestroy()

        MtaManager.trackEndPage(this, pageId)
    }

    override fun onResume() {
        super.onResume()
        BasePFGuideManager.tryShowCreateGroupGuide(this)
    }
}
