/*
 * Builds the list of sync jobs that run after login. SuccessOrNot turns each job into an
 * Observable of Boolean that is subscribed on the io scheduler, so every job in the list shares
 * one element type and one thread. prepareLoginTasks also records the list size in
 * TOTAL_TASK_COUNT, which stays 0 until that method has been called.
 */
package ucux.app.v4.activitys.entrance

import rx.Observable
import rx.schedulers.Schedulers

import ucux.app.biz.SubAppBiz
import ucux.app.biz.UserBiz
import ucux.app.v4.activitys.home.TabBiz
import ucux.app.v4.activitys.user.UserSettingBiz
import ucux.frame.api.OtherApi
import ucux.frame.api.PublicApi
import ucux.frame.api.SnsApi
import ucux.frame.app.printDebug
import ucux.frame.biz.AppSdBiz
import ucux.frame.biz.MPBiz
import ucux.frame.biz.PluginBiz
import ucux.frame.biz.SessionBiz
import ucux.mdl.common.CommonSupport

object LoginProcessCreator {
    @JvmStatic fun prepareLoginTasks(): List<Observable<Boolean>> {
        // compose changes only the element type and the subscribe scheduler. It does not handle
        // errors, so a failing job still fails.
        val cloudSettingOb = CommonSupport.getBiz().syncCloudSetting().compose(SuccessOrNot())
        val userOb = UserBiz.updateCurrentUserInfo().compose(SuccessOrNot())
        val userSettingOb = UserSettingBiz.syncUserSetting().compose(SuccessOrNot())
        val appSdOb = createAppSdTask().compose(SuccessOrNot<Boolean>())
        val subAppOb = createAllSubAppTask().compose(SuccessOrNot<Boolean>())
        val homeWebPageOb = OtherApi.getHomeWebPage().compose(SuccessOrNot())
        val mpOb = createMPsTask().compose(SuccessOrNot<Boolean>())
        val customAppSdOb = createCustomAppSdTask().compose(SuccessOrNot<Boolean>())
        val funcCtrlOb = SnsApi.updateAllFuncControlAsync().compose(SuccessOrNot())
        val pluginOb = PluginBiz.syncAllSceneAndPlugins().compose(SuccessOrNot())
        val tabsOb = TabBiz.syncUserTabs().compose(SuccessOrNot())
        val cloudSdOb = SessionBiz.updateCloudSdsFromServer().compose(SuccessOrNot())
        // The same menu request is made with the arguments 1, 2 and 3, which gives three separate
        // tasks.
        val appUserMenuOb = PublicApi.getUserAppMenus(1).compose(SuccessOrNot())
        val contactMenuOb = PublicApi.getUserAppMenus(2).compose(SuccessOrNot())
        val contactTopMenuOb = PublicApi.getUserAppMenus(3).compose(SuccessOrNot())

        val tasks = listOf(
                cloudSettingOb, userOb, userSettingOb, appSdOb, subAppOb, homeWebPageOb, mpOb, customAppSdOb,
                funcCtrlOb, pluginOb, tabsOb, cloudSdOb, appUserMenuOb, contactMenuOb, contactTopMenuOb)
        // This value is overwritten on every call, and with the fifteen tasks here it becomes 15.
        TOTAL_TASK_COUNT = tasks.size
        return tasks
    }

    /**
     * The task blocks the subscribing thread until the MP request yields its first item, and
     * SuccessOrNot places that wait on io. It logs the start time and the elapsed milliseconds,
     * then emits a single true and completes.
     */
    private fun createMPsTask(): Observable<Boolean> {
        return Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            val startTime = System.currentTimeMillis()
            printDebug("处理开始时间" + startTime, "订阅号")
            MPBiz.updateAllMPAccountAndSDFromServerRequest().toBlocking().first()
            printDebug("处理结束时间" + (System.currentTimeMillis() - startTime), "订阅号")
            subscriber.onStart()
            subscriber.onNext(true)
            subscriber.onCompleted()
        })
    }

    /**
     * 同步用户所加入的所有子应用及扩展插件
     */
    fun createAllSubAppTask(): Observable<Boolean> {
        // map throws away the sync result, so every item becomes true.
        return SubAppBiz.createSyncAllSubAppAndExtPluginTask().map { true }
    }

    /**
     * 从服务器同步所有初始群组的语聊
     */
    fun createAppSdTask(): Observable<Boolean> {
        return AppSdBiz.createSyncAllInitGroupSDsTask().map { true }
    }

    /**
     * 从服务器同步"自定义的语聊"
     */
    private fun createCustomAppSdTask(): Observable<Boolean> {
        return AppSdBiz.createSyncAllCustomAppSDsTask().map { true }
    }


    /**
     * Replaces each item of the source with true and subscribes to the source on io. An empty
     * source therefore completes without emitting anything, and errors pass through unchanged.
     */
    class SuccessOrNot<T> : Observable.Transformer<T, Boolean> {

        override fun call(tObservable: Observable<T>): Observable<Boolean> {
            return tObservable.flatMap { Observable.just(true) }.subscribeOn(Schedulers.io())
        }
    }


    /**
     * Assigned only by prepareLoginTasks.
     */
    var TOTAL_TASK_COUNT: Int = 0
}
