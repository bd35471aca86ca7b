package ucux.app.v4.activitys.home

import android.os.Bundle
import ucux.mdl.common.ad.ADResponseManager

/**
 * 首页的辅助工作：在首页存在期间定时上传广告回执
 */
class HomeActivityHelper(val activity: HomeActivity) {

    fun onCreate(savedInstanceState: Bundle?) {
        ADResponseManager.startUploadInterval()
    }

    /** 回到首页时无需额外处理，回执由定时任务上传 */
    fun onResume() {
    }

    fun onDestroy() {
        ADResponseManager.stopUploadInterval()
    }
}
