/*
 * Maps tab action types to fragment classes and arguments, and syncs the user's tab list from the
 * server. syncUserTabs saves the fetched list through TabManager inside the stream, so nothing is
 * saved until the Observable is subscribed. HomeTabHelper uses the default types, the class lookup
 * and the arguments when it builds the tabs.
 */
package ucux.app.v4.activitys.home

import android.os.Bundle
import android.support.v4.app.Fragment
import rx.Observable
import ucux.app.activitys.contact.ContactFragment
import ucux.app.browser.v2.WebViewFragment
import ucux.app.entity.InnerBrowserEntity
import ucux.app.v4.activitys.home.fragment.CircleFragment
import ucux.app.v4.activitys.home.fragment.DiscoverFragment
import ucux.app.v4.activitys.user.mine.MineFragment
import ucux.app.v4.index.MessageFragment
import ucux.app.v4.index.SubAppFragment
import ucux.entity.base.TabApiModel
import ucux.frame.api.PublicApi

/**
 * 首页Tab：从服务器同步用户的Tab配置，并按行为类型(TabApiModel.TabActType)找到Tab的界面
 */
object TabBiz {
    /** 服务器未下发Tab配置时首页依次显示的Tab：消息、通讯录、圈子、应用、我的 */
    @JvmField
    val DEFAULT_ACT_TYPES = intArrayOf(TabApiModel.TabActType.Msg, TabApiModel.TabActType.Contact,
            TabApiModel.TabActType.Fblog, TabApiModel.TabActType.SubApp, TabApiModel.TabActType.Mine)

    /**
     * 获取用户的Tab配置并保存到本地
     */
    fun syncUserTabs(): Observable<List<TabApiModel>> =
            PublicApi.getUserTabs().map { model ->
                val tabs: List<TabApiModel> = model?.tabs.orEmpty().toMutableList()
                // A null response or a null tab list is saved as an empty list.
                TabManager.getInstance().syncUserTabs(tabs)
                tabs
            }

    fun isMineTabByActType(actType: Int): Boolean = actType == TabApiModel.TabActType.Mine

    /**
     * H5 tabs map to a class but still count as non-native, as do types with no class.
     */
    fun isNativeTabByActType(actType: Int): Boolean =
            actType != TabApiModel.TabActType.H5 && getTabFragClassByActType(actType) != null

    fun getTabFragClassByActType(actType: Int): Class<out Fragment>? = when (actType) {
        // The web view tab needs a URL, which getTabFragArgs supplies.
        TabApiModel.TabActType.H5 -> WebViewFragment::class.java
        TabApiModel.TabActType.Home -> SubAppFragment::class.java
        TabApiModel.TabActType.Contact -> ContactFragment::class.java
        // Two action types share the circle fragment.
        TabApiModel.TabActType.Fblog, TabApiModel.TabActType.ZX -> CircleFragment::class.java
        TabApiModel.TabActType.Msg -> MessageFragment::class.java
        TabApiModel.TabActType.SubApp -> DiscoverFragment::class.java
        TabApiModel.TabActType.Mine -> MineFragment::class.java
        else -> null
    }

    /** 网页Tab打开其地址，原生Tab无参数 */
    fun getTabFragArgs(tab: TabApiModel?): Bundle? =
            if (tab?.actType == TabApiModel.TabActType.H5) WebViewFragment.newArgs(InnerBrowserEntity(tab.url)) else null
}
