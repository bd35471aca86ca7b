package ucux.app.v4.activitys.sys

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import ucux.app.R
import ucux.app.UXApp
import ucux.app.biz.PBBiz
import ucux.app.utils.PBIntentUtl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.showExceptionMsg
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil

/**
 * 帮助/关于
 */
class HelpActivity : BaseActivityWithSkin() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including from the super call, is caught here instead of
        // crashing the activity.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_help)

            applyThemeColorStatusBar()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    /**
     * Reapplies the status bar tint after a skin change, matching what onCreate does at startup.
     */
    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }


    private fun initViews() {

        // The ?. lets the layout omit these nav views.
        findViewById<View>(ucux.bl.R.id.navBack)?.setOnClickListener { finish() }

        val navTitle: TextView? = findViewById(ucux.bl.R.id.navTitle) as TextView?
        navTitle?.text = "帮助/关于"

        // These casts are non-null, so a missing view throws and lands in onCreate's catch.
        val appCopyrightTv = findViewById(R.id.appCopyrightTv) as TextView
        appCopyrightTv.text = UXApp.instance().pfConfigs.getAppCopyRight()
        val versionTv = findViewById(R.id.versionTv) as TextView
        versionTv.text = packageManager.getPackageInfo(packageName, 0).versionName
    }

    fun onViewClick(v: View){
        try{
            // Any other view id falls through and does nothing.
            when(v.id){
                R.id.helpRLot -> PBIntentUtl.runInnerBrowser(this, PBBiz.getHelpUrl())
                R.id.agrmntRLot -> PBIntentUtl.runInnerBrowser(this, PBBiz.getAgreementUrl())
                R.id.grp_feedback -> {
                    // Builds the feedback URI with the category "system" and turns it into an
                    // intent through UriBiz.
                    val fIt = UriBiz.genUxIntent(Uri.parse(UriBiz.getFeedBackUriString("system")))
                    startActivity(fIt)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }
    }


}
