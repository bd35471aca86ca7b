package ucux.app.v4.activitys.home

import android.support.v4.app.Fragment
import rx.Observable
import ucux.app.activitys.contact.ContactFragment
import ucux.app.v4.activitys.home.fragment.CircleFragment
import ucux.app.v4.activitys.home.fragment.DiscoverFragment
import ucux.app.v4.activitys.user.mine.MineFragment
import ucux.app.v4.index.MessageFragment
import ucux.entity.base.TabApiModel
import ucux.frame.api.PublicApi

/**
 * 首页Tab：从服务器同步用户的Tab配置，并按行为类型(ActType)找到Tab的原生界面
 */
object TabBiz {
    const val ACT_TYPE_MESSAGE = 1
    const val ACT_TYPE_CONTACT = 2
    const val ACT_TYPE_CIRCLE = 3
    const val ACT_TYPE_DISCOVER = 4
    const val ACT_TYPE_MINE = 5

    /** 服务器未下发Tab配置时首页依次显示的Tab */
    @JvmField
    val DEFAULT_ACT_TYPES = intArrayOf(ACT_TYPE_MESSAGE, ACT_TYPE_CONTACT, ACT_TYPE_CIRCLE, ACT_TYPE_DISCOVER, ACT_TYPE_MINE)

    /**
     * 获取用户的Tab配置并保存到本地
     */
    fun syncUserTabs(): Observable<List<TabApiModel>> =
            PublicApi.getUserTabs().map { model ->
                val tabs: List<TabApiModel> = model?.tabs.orEmpty().toMutableList()
                TabManager.getInstance().syncUserTabs(tabs)
                tabs
            }

    fun isMineTabByActType(actType: Int): Boolean = actType == ACT_TYPE_MINE

    fun isNativeTabByActType(actType: Int): Boolean = getTabFragClassByActType(actType) != null

    fun getTabFragClassByActType(actType: Int): Class<out Fragment>? = when (actType) {
        ACT_TYPE_MESSAGE -> MessageFragment::class.java
        ACT_TYPE_CONTACT -> ContactFragment::class.java
        ACT_TYPE_CIRCLE -> CircleFragment::class.java
        ACT_TYPE_DISCOVER -> DiscoverFragment::class.java
        ACT_TYPE_MINE -> MineFragment::class.java
        else -> null
    }
}
