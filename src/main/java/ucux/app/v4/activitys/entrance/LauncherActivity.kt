/*
 * Drives the app's launch screen. onCreate asks the presenter to prepare an advertisement
 * asynchronously. The presenter answers through the LauncherView methods implemented here: an ad
 * dialog, or an error that is treated like closing the ad. Closing or clicking the dialog hands
 * control back through handleAfterAdProcess. The remaining view methods route to the guide pages,
 * the login screen or the home screen, and each of the last two finishes this activity.
 */
package ucux.app.v4.activitys.entrance

import android.content.Intent
import android.os.Bundle
import com.easemob.chat.EMChatManager
import com.easemob.chat.EMGroupManager
import easy.skin.base.BaseSkinActivity
import easy.widget.StatusBarCompat
import ucux.app.R
import ucux.app.biz.PushBiz
import ucux.app.hxchat.YYHXSDKHelper
import ucux.app.managers.TheadPoolManager
import ucux.app.utils.IntentUtil
import ucux.entity.common.AD
import ucux.frame.api.PublicApi
import ucux.frame.manager.mta.MtaManager
import ucux.frame.util.AppUtil
import ucux.mdl.common.ad.ADDialog

class LauncherActivity : BaseSkinActivity(), GuideFragment.OnGuideFinishedListener,LauncherView,ADDialog.ADDialogListener {

    /**
     * lazyOf takes an already-built value, so the presenter is created with this activity when the
     * object is constructed, before onCreate runs.
     */
    internal val mPresenter:LauncherPresenter by lazyOf(LauncherPresenter(this))

    var adDialog: ADDialog?=null
    /**
     * When true, the next onResume clears it and resumes the post-ad flow once.
     */
    var mIsADClick=false

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState);
            StatusBarCompat.setTransparentBarStyle(this)
            MtaManager.active(this)
            // If any setup step throws, the launcher falls back to the login screen.
            mPresenter.prepareAdAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            onGuideFinished()
        }
    }

    /**
     * Synchronized together with the null check means only one dialog is shown even if this is
     * called again. Only the first ad is used, so ads must be non-empty.
     */
    @Synchronized
    override fun renderADView(ads: List<AD>) {
        if(null==adDialog){
            adDialog = ADDialog(this,ads.first(),this)
            // The dialog cannot be dismissed by touch or back, so only its close and click
            // callbacks end it.
            adDialog?.setCanceledOnTouchOutside(false)
            adDialog?.setCancelable(false)
            adDialog?.show()
        }
    }

    //异常处理方式按照关闭广告
    override fun renderADErrorView(e: Throwable) {
        mPresenter.handleAfterAdProcess()
    }

    override fun onADCloseListener(parent: ADDialog) {
        // Clearing the field lets renderADView show a dialog again, and the launch flow continues.
        adDialog?.dismiss()
        adDialog=null
        mPresenter.handleAfterAdProcess()
    }

    override fun onADClickListener(parent: ADDialog, isHandle: Boolean) {
        // A click is handled exactly like a close.
        adDialog?.dismiss()
        adDialog=null
        mPresenter.handleAfterAdProcess()
    }

    override fun onResume() {
        super.onResume()
        if(mIsADClick){
            mIsADClick=false
            mPresenter.handleAfterAdProcess()
        }
    }

    override fun onDestroy() {
        // Teardown errors are only printed, so super.onDestroy still runs.
        try{
            adDialog?.dismiss()
            adDialog=null
            PublicApi.service = null
        }catch (th:Throwable){
            th.printStackTrace()
        }
        super.onDestroy()
    }

    override fun renderGuideViews() {
        setContentView(R.layout.activity_base_only_group_item)

        val fragment = GuideFragment.newInstance()
        val fs = supportFragmentManager.beginTransaction()
        fs.add(R.id.guidContent, fragment)
        // Allows the commit even if the activity state was already saved.
        fs.commitAllowingStateLoss()
        mPresenter.readOldVersionAccess()
    }

    override fun onGuideFinished() {
        renderLoginView(null)
    }

    override fun renderLoginView(data:Bundle?) {
        // Any bundle passed in is forwarded to the login activity as extras.
        val it = Intent(this, LoginByTypeActivity::class.java)
        if (data != null)
            it.putExtras(data)
        startActivity(it)
        finish()
    }

    override fun renderHomeView() {
        PushBiz.registXGPush(this)
        IntentUtil.runHomeActy(this)
        // The chat-data loading below still runs on a pool thread after finish.
        this.finish()
        loginHxService()
    }

    override fun renderToast(msg: String) {
        AppUtil.showToast(this, msg)
    }

    private fun loginHxService() {
        TheadPoolManager.getInstance().start {
            try {
                val sdkHelper = YYHXSDKHelper.getInstance()
                // Groups and conversations are loaded only when the chat helper reports a
                // logged-in session, and failures are just printed.
                if (sdkHelper.isLogined) {
                    EMGroupManager.getInstance().loadAllGroups()
                    EMChatManager.getInstance().loadAllConversations()
                }
            } catch(th: Throwable) {
                th.printStackTrace()
            }

        }
    }
}
