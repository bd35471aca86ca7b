package ucux.core.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import java.util.UUID

private const val PREF_DEVICE = "ux_device"
private const val KEY_UUID = "uuid"

/**
 * The identifier of this installation: made once and kept in the app's preferences.
 */
fun Context.uuid(): String {
    val pref = applicationContext.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE)
    var id = pref.getString(KEY_UUID, null)
    if (id.isNullOrEmpty()) {
        id = UUID.randomUUID().toString().replace("-", "")
        pref.edit().putString(KEY_UUID, id).apply()
    }
    return id!!
}

@JvmName("uuidOf")
fun uuid(ctx: Context): String = ctx.uuid()

/**
 * Whether one of this app's processes is the one the user sees.
 */
fun Context.isAppForeground(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = am.runningAppProcesses ?: return false
    return processes.any {
        it.processName == packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}

/** 手机名称：厂商与型号 */
fun getMobileName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

/** 系统版本号 */
fun getOsVersionCode(): String = Build.VERSION.RELEASE

/**
 * The message the user is shown for this error.
 */
fun Throwable.getFriendlyMessage(): String = ExceptionUtil.getMessage(this)

@JvmName("friendlyMessageOf")
fun getFriendlyMessage(e: Throwable): String = e.getFriendlyMessage()
