/*
 * Turns a menu item's integer action type into an app action. Actions include opening an in-app
 * browser, starting various screens, fetching and sharing a recommended page, logging out after
 * confirmation, reloading contacts, and opening fixed URIs. Exceptions thrown while starting an
 * action are printed and shown. Asynchronous steps report their own errors through their
 * subscribers or listeners. The share and contact-reload flows control their own progress dialogs.
 */
package ucux.app.v4.activitys.common.menudisplay

import android.app.Activity
import android.content.Context
import com.fenrovio.android.util.isNetworkConnected
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.App
import ucux.app.components.ReloadContactDataRunnalbe
import ucux.app.managers.uri.UriHelper
import ucux.app.utils.AppUtil
import ucux.app.utils.IntentUtil
import ucux.app.utils.PBIntentUtl
import ucux.app.v4.activitys.user.mine.favorite.MineFavoriteActivity
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toLoading
import ucux.core.net.base.apiScheduler
import ucux.entity.content.WebPageContent
import ucux.frame.api.BaseApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.frame.delegate.ShareConfig
import ucux.frame.manager.uri.UriHolder
import ucux.frame.util.DialogUtil

class MenuActProcessor {

    /**
     * Only type 1 reads action, passing it as the browser URL. Type 0 shows a toast with the
     * value. Any value not listed, such as a negative number or one above 17, does nothing.
     */
    fun process(ctx: Activity, actType: Int, action: String) {
        try {
            when(actType) {
                0 -> toast(ctx, "未知行为：${actType}")
                1 -> {
                    PBIntentUtl.runInnerBrowser(ctx, action)
                }
                2 -> {
                    ctx.startActivity(MineFavoriteActivity.newIntent(ctx))
                }
                3 -> {
                    IntentUtil.runMineManagerActy(ctx)
                }
                4 -> {
                    IntentUtil.runMsgSettingActy(ctx)
                }
                5 -> {
                    onRecommandClick(ctx)
                }
                6 -> {
                    IntentUtil.runClearCacheActy(ctx)
                }
                7 -> {
                    IntentUtil.runHelpActy(ctx)
                }
                8 -> {
                    //检查更新
                    IntentUtil.runDownloadApkActy(ctx, false)
                }
                9 -> {
                    onExitClick(ctx)
                }
                10 -> {
                    PBIntentUtl.runQRCodeScanActy(ctx)
                }
                11 -> {
                    reloadContactsAsync(ctx)
                }
                12 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getFriendRequestUri())
                }
                13 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getGroupRequestUri())
                }
                14 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getAddGroupUri())
                }
                15 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getJoinGroupUri())
                }
                16 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getJoinInviteUri())
                }
                17 -> {
                    UriHelper.openUriIntent(ctx, UriHolder.getAddMPAccountUri())
                }
            }
        } catch (e: Exception) {
            // This only catches exceptions thrown while dispatching. Failures in the network calls
            // started here are handled inside their own subscribers.
            e.printStackTrace()
            e.showExceptionMsg(ctx)
        }
    }

    /**
     * When the user confirms, the dialog turns into a loading dialog, a token-logout request is
     * sent, and the same dialog is passed to logout.
     */
    private fun onExitClick(ctx: Context) {

        AlertBuilder.buildAlert(ctx, "退出后将不能收到程序信息，您确定退出程序？", "温馨提示",
                Pair("确定") { dialog ->
                    try {
                        dialog.toLoading("正在退出，请稍候...")
                        // The request is not awaited, so logout starts right away whatever the
                        // request's outcome.
                        unregistToken()
                        App.instance().logout(dialog, true, null)

                    } catch (e: Exception) {
                        // If any step throws, the loading dialog is hidden and the error is shown.
                        DialogUtil.hideDialog(dialog);
                        AppUtil.showExceptionMsg(ctx, e);
                    }
                }, autoShow = true)
    }

    /**
     * Only errors are handled, by printing them, so a failed logout request has no effect on the
     * user.
     */
    private fun unregistToken() {
        BaseApi.logoutToken().apiScheduler()
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                    }
                })
    }

    private fun onRecommandClick(ctx: Context) {
        // Without a network connection, no request is sent and only a message is shown.
        if (!isNetworkConnected(ctx)) {
            AppUtil.showTostMsg(ctx, "当前无网络连接。");
            return;
        }

        BaseApi.getRecommendWebPageContent().apiScheduler()
                .subscribe(object : ApiSubscriber<WebPageContent?>() {
                    override fun onStart() {
                        super.onStart()
                        // The loading dialog opens when the subscription starts; onCompleted hides
                        // it and onError turns it into an error dialog.
                        asShowLoading(ctx, "请稍后...")
                    }

                    override fun onCompleted() {
                        asHideDialog()
                    }

                    override fun onError(e: Throwable?) {
                        asToErrorDialog(e)
                    }

                    override fun onNext(result: WebPageContent?) {
                        // A null page content gives a failure message instead of opening the share
                        // flow.
                        if (result == null) {
                            AppUtil.showTostMsg(ctx, "获取分享信息失败。")
                        } else {
                            PBIntentUtl.shareContent(ctx, result, ShareConfig.ShareType.OutUX)
                        }
                    }
                })
    }

    /**
     * The progress dialog is created here but only shown in onContactReloadBegin. Each callback
     * wraps its dialog changes in runOnUiThread, so none of them touch the dialog directly from
     * the calling thread.
     */
    private fun reloadContactsAsync(ctx: Activity) {

        val dialog = SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE)
        ReloadContactDataRunnalbe.instance().startRequest(object : ReloadContactDataRunnalbe.OnContactRelaodListener {

            override fun onContactReloadRunning(msg: String) {
                // Each progress message replaces the dialog text.
                ctx.runOnUiThread { dialog.setContentText(msg) }
            }

            override fun onContactReloadBegin() {
                ctx.runOnUiThread {
                    dialog.setContentText("准备刷新通讯录，请稍后...")
                    // Blocks both touching outside and the back button, so the dialog stays open
                    // until a final callback.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }

            override fun onConactReloadSuccessed() {
                // The listener is cleared in both final callbacks before the dialog is updated,
                // but not in the begin or running callbacks.
                ReloadContactDataRunnalbe.instance().clearListener()
                ctx.runOnUiThread {
                    AppUtil.toSuccess(dialog,  "通讯录刷新成功")
                }
            }

            override fun onConactReloadFailed(msg: String) {
                ReloadContactDataRunnalbe.instance().clearListener();
                ctx.runOnUiThread { AppUtil.toSuccess(dialog, "通讯录刷新失败，原因：" + msg) }
            }

        })
    }
}
