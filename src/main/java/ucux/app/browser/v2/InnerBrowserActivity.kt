/*
 * Hosts one InnerBrowserFragment in the guidContent container and keeps the status bar in step
 * with skin and orientation. onCreate reads an InnerBrowserEntity and a home-tab flag from the
 * extras written by newIntent and builds the fragment from them. Later intents tagged with
 * TYPE_SERVER_MAINTAIN push fresh data into that same fragment instead of creating a new one. Back
 * presses are handed to the fragment, which decides whether to step back in web history or finish.
 */
package ucux.app.browser.v2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import easy.widget.StatusBarCompat

import ucux.app.R
import ucux.app.entity.InnerBrowserEntity
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil

class InnerBrowserActivity : BaseActivityWithSkin() {

    /**
     * Set only in onCreate; onNewIntent and onBackPressed read it, so both need onCreate to have
     * reached the fragment creation first.
     */
    lateinit var mFragment:InnerBrowserFragment
    lateinit var mData:InnerBrowserEntity
    var mIsHomeTabType = true

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            isActivityStartAnimEnable = false
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_base_only_group_item)
            applyThemeColorStatusBar()

            mData = intent.getParcelableExtra<InnerBrowserEntity>("extra_data")
            // A missing extra means true here, while both newIntent overloads write false by
            // default, so only intents built elsewhere fall back to this true.
            mIsHomeTabType = intent.getBooleanExtra("extra_boolean", true)
            mFragment = InnerBrowserFragment.newInstance(mData, mIsHomeTabType)
            // commit is asynchronous, so the fragment's views exist only once the transaction has
            // run.
            val fs = supportFragmentManager.beginTransaction()
            fs.add(R.id.guidContent, mFragment)
            fs.commit()

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while reading extras or adding the fragment is passed to the shared
            // load-error handler.
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            // Intents without extra_type read 0, which never equals TYPE_SERVER_MAINTAIN (-1), so
            // they leave the page unchanged.
            val type = intent.getIntExtra("extra_type", 0)
            if (type == TYPE_SERVER_MAINTAIN){
                // Reads the new intent passed in, not this.intent, since super.onNewIntent does
                // not replace it.
                intent.getParcelableExtra<InnerBrowserEntity>("extra_data")?.let {
                    mData = it
                    mFragment.resetData(mData)
                }
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            // Portrait restores the themed status bar and leaves full screen; landscape makes the
            // status bar transparent and goes full screen; any other orientation changes nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyThemeColorStatusBar()
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The Resources.getColor overload that takes a theme exists only from API 23, so
                // older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarCompat.setStatusBarColor(this, resources.getColor(android.R.color.transparent, theme))
                } else {
                    StatusBarCompat.setStatusBarColor(this, resources.getColor(android.R.color.transparent))
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * super is not called, so the activity closes only when the fragment finishes it.
     */
    override fun onBackPressed() {
        mFragment.onBackPressed()
    }

    companion object{
        /**
         * App 运维，如果发现服务器运行问题时，故意将内置浏览器的网页页面更换为错误说明
         * 这个时候传递的标识
         */
        var TYPE_SERVER_MAINTAIN = -1
            /**
             * Readable everywhere but writable only inside the companion, so the value onNewIntent
             * compares against stays fixed from outside.
             */
            private set

        /**
         * Both overloads write the same two extras that onCreate reads; here isHomeTabType
         * defaults to false, which shows the close controls.
         */
        fun newIntent(ctx:Context, data:InnerBrowserEntity, isHomeTabType:Boolean = false): Intent {
            val it = Intent(ctx,InnerBrowserActivity::class.java)
            it.putExtra("extra_data",data)
            it.putExtra("extra_boolean",isHomeTabType)
            return it
        }

        /**
         * 使用字符串链接创建
         */
        fun newIntent(ctx:Context, data: String,isHomeTabType:Boolean = false): Intent {
            val it = Intent(ctx,InnerBrowserActivity::class.java)
            // A plain URL string is wrapped in an InnerBrowserEntity so onCreate can read both
            // kinds of intent the same way.
            it.putExtra("extra_data",InnerBrowserEntity(data))
            it.putExtra("extra_boolean",isHomeTabType)
            return it
        }
    }

}
