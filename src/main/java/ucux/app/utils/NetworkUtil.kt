/*
 * Answers whether the device has a connected active network, and whether that network is Wi-Fi, by
 * reading ConnectivityManager's active network info. It also shows warning dialogs for no network
 * and for a connection that is not Wi-Fi. A null context makes both checks return false and shows
 * no dialog.
 */
package ucux.app.utils

import android.content.Context
import android.net.ConnectivityManager
import self.lucio.component.sweetdialog.SweetAlertDialog

/**
 * 网络状态判断，以及无网络、非wifi时的提示
 */
object NetworkUtil {

    @JvmStatic
    fun isNetworkActive(ctx: Context?): Boolean {
        // A null context, or a service that is not a ConnectivityManager, ends the chain at the
        // elvis operator and returns false.
        val cm = ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun isWifi(ctx: Context?): Boolean {
        val cm = ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = cm.activeNetworkInfo
        // A connected mobile network gives false, as does having no active network.
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    @JvmStatic
    fun alertNoNetworkDialog(ctx: Context?, okText: String, okAction: (() -> Unit)?) {
        ctx ?: return
        SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("网络不可用，请检查网络设置")
                .setConfirmText(okText)
                .setConfirmClickListener {
                    // The dialog is dismissed before the optional action runs; a null action only
                    // closes the dialog.
                    it.dismiss()
                    okAction?.invoke()
                }
                .show()
    }

    @JvmStatic
    fun alertNoWifiDialog(ctx: Context?, message: String, okText: String, okAction: (() -> Unit)?,
                          cancelText: String, cancelAction: (() -> Unit)?) {
        ctx ?: return
        SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText(okText)
                .setConfirmClickListener {
                    it.dismiss()
                    okAction?.invoke()
                }
                .setCancelText(cancelText)
                .setCancelClickListener {
                    it.dismiss()
                    cancelAction?.invoke()
                }
                .show()
    }
}
