/*
 * Application class that sets up app-wide services and turns app events (update prompts, forced
 * updates, token expiry, server maintenance) into UI actions. onCreate stores the singleton before
 * super.onCreate, then creates and registers an AppEventSubscriber with this instance. The
 * handlers act on topActivity, or fall back to the application context. Every logout path goes
 * through logout(clearPwd, next), which clears API state, login data and unread counts on the UI
 * thread, then runs next once the chat logout reports back; next usually opens a login screen and
 * closes the other activities.
 */
package ucux.app

import android.content.Context
import android.support.multidex.MultiDex
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.smtt.sdk.QbSdk
import easy.android.content.ActivityStack
import easy.kotlin.ui
import java.io.Serializable
import kotlin.properties.Delegates
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.flavors.PFConfigsImpl
import ucux.app.hxchat.LiteEMCallBack
import ucux.app.v4.activitys.entrance.LoginByTypeActivity
import ucux.app.v4.mgr.unread.UnreadManager
import ucux.core.app.ProcessInterceptor
import ucux.core.mgr.AlertBuilder
import ucux.frame.network.ApiResult
import ucux.entity.base.VersionInfo
import ucux.frame.delegate.DelegateManager
import ucux.frame.delegate.IUxDelegate
import ucux.frame.delegate.IUxLiveDelegate
import ucux.frame.util.DialogUtil
import ucux.lib.config.PFConfigs
import ucux.live.LiveDelegate
import ucux.mdl.media.post.LelinkScreenCastManager
import ucux.mdl.belmerex.integration.BelmerexMgr

class App : UXApp(), PFConfigs by PFConfigsImpl {
    /**
     * Assigned once in onCreate; reading it earlier throws IllegalStateException, as
     * Delegates.notNull does.
     */
    private var mAppEvent: AppEventSubscriber by Delegates.notNull()

    companion object {
        // Runs once, when the companion is first loaded, so the refresh header and footer
        // factories and the screen-cast interceptor are registered before any App instance exists.
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, _ -> ClassicsHeader(context) }
            SmartRefreshLayout.setDefaultRefreshFooterCreater { context, _ -> ClassicsFooter(context) }
            val inter = LelinkScreenCastManager
            ProcessInterceptor.addApplicationOnCreateInterceptor(inter)
        }

        // Assigned at the start of onCreate; until then any read throws IllegalStateException.
        var instance: App by Delegates.notNull()
            private set

        // Function form of the same property, for callers that call it rather than read a
        // property.
        fun instance(): App = instance
    }

    override val defaultShareIcon: Int
        get() = R.drawable.qr_logo

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext so that the base context is already in place when
        // MultiDex.install uses it.
        MultiDex.install(this)
    }

    override fun onCreate() {
        // Set before super.onCreate so that code run by the superclass setup can already read
        // App.instance.
        instance = this
        super.onCreate()
        mAppEvent = AppEventSubscriber(this)
        mAppEvent.register()
        // The null callback means the result of the X5 setup is not observed here.
        QbSdk.initX5Environment(applicationContext, null)

    }

    override val pfConfigs: PFConfigs
        get() = this
    override val uxDelegate: IUxDelegate
        get() = UxDelegate()
    override val uxLiveDelegate: IUxLiveDelegate
        get() = LiveDelegate()

    private fun getLauncherActivityContext(): Context {
        // Falls back to the application context when no activity is on top.
        return topActivity ?: this
    }

    fun onGoToUpdateActivityEvent() {
        // The launch goes through ui, and any failure is only printed, never rethrown.
        ui {
            try {
                val activity = getLauncherActivityContext()
                val intent = AppActivityLauncher.newDownloadApkIntent(activity, false)
                AppActivityLauncher.startIntent(activity, intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun onVersionSuggestEvent(ver: VersionInfo) {
        try {
            // Nothing is shown when no activity is on top; a FragmentActivity gets the
            // fragment-based update dialog, and any other activity gets the plain alert.
            val ctx = topActivity

            if (ctx != null) {
                if (ctx is FragmentActivity) {
                    val dialog1 = AlertBuilder.buildUpdateAlert(ver.curVerWords, null, { _ ->
                        try {
                            val intent = AppActivityLauncher.newDownloadApkIntent(ctx, true)
                            AppActivityLauncher.startIntent(ctx, intent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }, null)
                    dialog1.show(ctx.supportFragmentManager, "update")
                } else {
                    val dialog = AlertBuilder.buildAlert(
                            ctx, ver.curVerWords,
                            "\u53d1\u73b0\u65b0\u7248\u672c",
                            Pair("\u7acb\u5373\u66f4\u65b0") { dialog ->
                                try {
                                    // The dialog is hidden before the download intent starts; an
                                    // exception from either step is printed and the dialog stays
                                    // hidden.
                                    DialogUtil.hideDialog(dialog)
                                    val intent = AppActivityLauncher.newDownloadApkIntent(ctx, true)
                                    AppActivityLauncher.startIntent(ctx, intent)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            },
                            Pair("\u4ee5\u540e\u518d\u8bf4", null), false, false, true)

                    dialog.contenTextView.gravity = Gravity.LEFT
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun onVersionForcedEvent(ver: VersionInfo) {
        // Uses the default clearPwd of false. ver is put under extra_data with a Serializable
        // cast; if VersionInfo did not implement it, the ClassCastException would be caught and
        // printed.
        logout {
            try {
                val ctx = getLauncherActivityContext()
                val intent = AppActivityLauncher.newLoginIntent(ctx, 2)
                intent.putExtra("extra_data", ver as Serializable)
                ctx.startActivity(intent)
                closeAllActivityButLogin()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The cleanup runs on the UI thread through ui, while BelmerexMgr.resetEngine runs right away on
     * the calling thread, so it may finish before the data cleanup does.
     */
    fun logout(clearPwd: Boolean = false, next: () -> Unit) {
        // Cleanup order: API state, stored login data, unread counts, then the chat logout. next
        // runs only from inside the chat callback.
        ui {
            DelegateManager.instance().clearApi()
            AppBiz.logoutData(this@App, clearPwd)
            UnreadManager.reset()
            AppBiz.logoutEM(object : LiteEMCallBack() {
                override fun onSuccess() {
                    next()
                }

                // A chat logout error is handled like success, so next runs either way.
                override fun onError(p0: Int, p1: String?) {
                    onSuccess()
                }
            })
        }
        BelmerexMgr.resetEngine()
    }

    fun logout(dialog: SweetAlertDialog?, clearPwd: Boolean = false, callback: (() -> Unit)? = null) {
        // The dialog is hidden only after cleanup has finished; then the login screen opens, the
        // other activities close, and callback runs last.
        logout(clearPwd) {
            try {
                DialogUtil.hideDialog(dialog)
                val ctx = getLauncherActivityContext()
                val it = AppActivityLauncher.newLoginIntent(ctx)
                AppActivityLauncher.startIntent(ctx, it)
                closeAllActivityButLogin()
                callback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * token无效时登出并跳转登录页
     */
    fun logoutForTokenInvalid(msg: String, clearPwd: Boolean = true) {
        // Unlike the other logout paths, clearPwd defaults to true here, and the login intent
        // carries msg.
        logout(clearPwd) {
            try {
                val activity = getLauncherActivityContext()
                val intent = AppActivityLauncher.newLoginIntent(activity, 1, msg)
                AppActivityLauncher.startIntent(activity, intent, false)
                closeAllActivityButLogin()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun reLogin() {
        // Same flow as logoutForTokenInvalid but with no message and clearPwd left false.
        logout {
            try {
                var activity = getLauncherActivityContext()
                val it = AppActivityLauncher.newLoginIntent(activity,
                        3)
                AppActivityLauncher.startIntent(activity, it, false)
                closeAllActivityButLogin()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called right after a login intent is started. It keeps a lone login screen and otherwise
     * calls closeAllActivities.
     */
    private fun closeAllActivityButLogin() {
        val activity = getLauncherActivityContext()

        if (ActivityStack.size == 1 && activity is LoginByTypeActivity) {
            // 只剩登录页时无需关闭
        } else {
            closeAllActivities()
        }
    }

    /**
     * Stops a second maintenance alert from stacking on an open one; it is cleared only when the
     * user taps the alert's button.
     */
    private var isServerMaintainAlert = false
    fun onServerMaintainEvent(apiResult: ApiResult<*>) {
        try {
            val url = apiResult.infoMsg
            val activity = topActivity
            if (activity != null) {
                // A non-empty infoMsg that starts with http is opened as a page instead of an
                // alert; the flag is not checked on this branch, so each such event opens the
                // browser again.
                if (url != null && !url.isEmpty() && url.startsWith("http")) {
                    //显示网页
                    val intent = AppActivityLauncher.newBrowserIntent(activity, url)
                    AppActivityLauncher.startIntent(activity, intent)
                } else {
                    val msg = apiResult.msg
                    // With an empty msg and no page URL, nothing is shown.
                    if (msg != null && !msg.isEmpty() && !isServerMaintainAlert) {
                        isServerMaintainAlert = true
                        AlertBuilder.buildAlert(activity, msg, null,
                                Pair("\u9000\u51fa") { dialog ->
                                    try {
                                        isServerMaintainAlert = false
                                        dialog.dismiss()
                                        // The whole process ends here, so the app cannot be used
                                        // past the maintenance alert.
                                        System.exit(0)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }, null, false, false, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
