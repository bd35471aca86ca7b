/*
 * Builds and starts Intents for the login, APK download and server maintenance browser screens.
 * Each builder picks flags by whether the Context is an Activity, and adds FLAG_ACTIVITY_NEW_TASK
 * only for a non-Activity Context. Login intents use CLEAR_TOP, while download and browser intents
 * use SINGLE_TOP. startIntent is the launch gate for these intents.
 */
package ucux.app

import android.app.Activity
import android.content.Context
import android.content.Intent

import ucux.app.browser.v2.InnerBrowserActivity
import ucux.app.v4.activitys.entrance.LoginByTypeActivity
import ucux.app.v4.activitys.sys.DownloadUXActivity
import ucux.core.util.isAppForeground

object AppActivityLauncher {

    fun startIntent(ctx : Context,it : Intent,ignoreFocus : Boolean = true){
        // With the default ignoreFocus of true, the foreground check is skipped, and the intent
        // starts unless it is a repeat login page.
        if (ignoreFocus || ctx.isAppForeground()){
            // 已在登录页时不重复打开登录页
            if ( ctx is LoginByTypeActivity && LoginByTypeActivity::class.java.name == it.component.className ){
                return
            }
            ctx.startActivity(it)
        }
    }


    /**
     * 登录页Intent
     *
     * @param launcherType 启动类型
     * @param extraMsg 透传信息
     **/
    fun newLoginIntent(ctx: Context, launcherType: Int,extraMsg : String  = ""): Intent {
        val it = Intent(ctx, LoginByTypeActivity::class.java)
                .putExtra("extra_type",launcherType)

        // An empty extraMsg, which is the default, leaves the extra_string extra unset.
        if(extraMsg.isNotEmpty()){
            it.putExtra("extra_string",extraMsg)
        }
        //非Activity 启动需添加 NEW_TASK flag
        if ( ctx is Activity){
            it.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
        }else{
            it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP )
        }
        return it
    }

    /**
     * 登录页Intent
     **/
    fun newLoginIntent(ctx: Context): Intent {
        // Unlike the overload above, this sets neither extra_type nor extra_string.
        val it = Intent(ctx, LoginByTypeActivity::class.java)

        //非Activity 启动需添加 NEW_TASK flag
        if ( ctx is Activity){
            it.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
        }else{
            it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP )
        }
        return it
    }

    /**
     * 下载Apk页Intent
     * 只允许从 Activity 或者 非Activity中启动
     *
     * @param isAutoDown 是否自动下载
     **/
    fun newDownloadApkIntent(ctx: Context, isAutoDown: Boolean): Intent {
        val it = Intent(ctx, DownloadUXActivity::class.java)
                .putExtra("extra_boolean", isAutoDown)

        // SINGLE_TOP reuses a DownloadUXActivity already on top instead of stacking a second one.
        if ( ctx is Activity){
            it.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP )
        }else{
            it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP  )
        }
        return it
    }


    /**
     * 服务器维护页Intent
     **/
    fun newBrowserIntent(ctx: Context, url: String): Intent {
        // The false argument goes to InnerBrowserActivity.newIntent, and extra_type marks the page
        // as the server-maintain type.
        val it = InnerBrowserActivity.newIntent(ctx,url,false)
                .putExtra("extra_type", InnerBrowserActivity.TYPE_SERVER_MAINTAIN)

        if ( ctx is Activity){
            it.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP )
        }else{
            it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP  )
        }
        return it
    }
}
