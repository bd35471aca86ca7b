/*
 * Drives the launch screen: reads cached home ads, shows them or moves straight on, then routes to
 * the guide, home or login. Routing runs only once, guarded by a volatile flag and
 * synchronization, so the ad screen finishing and the empty-ad path cannot both route.
 */
package ucux.app.v4.activitys.entrance

import rx.Observable
import ucux.core.net.base.apiScheduler
import ucux.entity.common.AD
import ucux.enums.ADType
import ucux.mdl.common.ad.ADMgr
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache

/**
 * 启动页：先显示启动广告，再按安装与登录状态进入引导、登录或首页
 */
class LauncherPresenter(val view: LauncherView) {

    @Volatile
    private var isAfterAdHandled = false

    /**
     * 读取本地的启动广告；有则显示，没有则直接进入下一步
     */
    fun prepareAdAsync() {
        Observable.fromCallable<List<AD>> {
            // Ads are read only for a logged-in user with a connected ad database; otherwise the
            // empty list sends the flow straight to routing.
            if (AppDataCache.instance().isLogin && ADMgr.dao.isDBConnecting())
                ADMgr.dao.queryADList(ADType.Home.value).orEmpty()
            else emptyList()
        }.apiScheduler().subscribe({ ads ->
            if (ads.isEmpty()) handleAfterAdProcess() else view.renderADView(ads)
        }, { e ->
            view.renderADErrorView(e)
        })
    }

    /**
     * 广告结束后的去向（只执行一次）：新安装或新版本先看引导；已登录进首页；否则去登录
     */
    @Synchronized
    fun handleAfterAdProcess() {
        if (isAfterAdHandled) return
        isAfterAdHandled = true
        // The guide takes precedence over login state, so a first run or new version shows it even
        // to a logged-in user.
        if (PBCache.isFirstRunApp() || PBCache.isNewVersion(false)) {
            view.renderGuideViews()
        } else if (AppDataCache.instance().isLogin) {
            view.renderHomeView()
        } else {
            view.renderLoginView(null)
        }
    }

    /**
     * 引导已显示：记下首次运行与当前版本，之后不再显示引导
     */
    fun readOldVersionAccess() {
        PBCache.setFirstAppValue(false)
        PBCache.isNewVersion(true)
    }
}
