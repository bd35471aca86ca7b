/*
 * Lifecycle hooks for the home screen: onCreate schedules the daily task and starts periodic ad
 * receipt uploads, and onDestroy stops the uploads, so the two must stay paired.
 */
package ucux.app.v4.activitys.home

import android.os.Bundle
import ucux.app.services.daily.DailyService
import ucux.mdl.common.ad.ADResponseManager

/**
 * 首页的辅助工作：登录后进入首页时排定每日任务（登出时取消），在首页存在期间定时上传广告回执
 */
class HomeActivityHelper(val activity: HomeActivity) {

    fun onCreate(savedInstanceState: Bundle?) {
        DailyService.startDailyServiceTask(activity)
        ADResponseManager.startUploadInterval()
    }

    /** 回到首页时无需额外处理，回执由定时任务上传 */
    fun onResume() {
    }

    fun onDestroy() {
        ADResponseManager.stopUploadInterval()
    }
}
