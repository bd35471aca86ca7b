package com.fenrovio.android.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.view.inputmethod.InputMethodManager

private fun Context.inputManager() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/** Hides the soft keyboard of the activity's focused view; other contexts have none to hide. */
@JvmName("hideSoftInputOf")
fun Context?.hideSoftInput() {
    val activity = this as? Activity ?: return
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    activity.inputManager().hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideSoftInput(context: Context?) = context.hideSoftInput()

/** Focuses [view] and shows the soft keyboard for it. */
@JvmName("showSoftInputOf")
fun Context.showSoftInput(view: View) {
    view.requestFocus()
    inputManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun showSoftInput(context: Context, view: View) = context.showSoftInput(view)

/**
 * The type of the connected network: -1 when none is connected, else ConnectivityManager's type
 * (0 mobile, 1 Wi-Fi, ...).
 */
@Suppress("DEPRECATION")
fun Context.getNetworkType(): Int {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return -1
    val info = cm.activeNetworkInfo
    return if (info != null && info.isConnected) info.type else -1
}

@JvmName("isNetworkConnectedOf")
fun Context.isNetworkConnected(): Boolean = getNetworkType() != -1

fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()

fun Context.isWifiConnected(): Boolean = getNetworkType() == ConnectivityManager.TYPE_WIFI

/** The SSID of the connected Wi-Fi, without quotes; "" when there is none. */
@Suppress("DEPRECATION")
fun Context.getNetWorkName(): String {
    if (!isWifiConnected()) return ""
    val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
    return wm.connectionInfo?.ssid?.trim('"') ?: ""
}

fun Context.copyToClipboard(text: String) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(null, text))
}
