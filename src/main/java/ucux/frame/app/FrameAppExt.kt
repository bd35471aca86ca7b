package ucux.frame.app

import android.content.Context
import android.support.v4.app.Fragment
import android.util.Log
import android.widget.Toast

import ucux.core.util.ExceptionUtil
import ucux.frame.util.AppUtil

private const val DEBUG_TAG = "UXApp"

fun toast(ctx: Context, msg: CharSequence?) {
    if (!msg.isNullOrEmpty()) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}

@JvmName("toastIn")
fun Context?.toast(msg: CharSequence?) {
    this?.let { toast(it, msg) }
}

fun String?.printDebug(tag: String = DEBUG_TAG) {
    Log.d(tag, this.toString())
}

@JvmName("printDebugOf")
fun printDebug(msg: String?, tag: String = DEBUG_TAG) = msg.printDebug(tag)

/**
 * The message the user is shown for this error.
 */
fun Throwable.getFriendlyMessage(): String = ExceptionUtil.getMessage(this)

@JvmName("friendlyMessageOf")
fun getFriendlyMessage(e: Throwable): String = e.getFriendlyMessage()

val Throwable.friendlyMessage: String
    @JvmName("friendlyMessage") get() = getFriendlyMessage()

/**
 * Shows this error to the user in an alert, when there is a context to show it in.
 */
fun Throwable.showExceptionMsg(ctx: Context?) {
    if (ctx != null) {
        AppUtil.showExceptionMsg(ctx, this)
    } else {
        printStackTrace()
    }
}

/**
 * Runs block; an error it throws is shown to the user instead of ending the app.
 */
inline fun Context?.exceptionContext(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.showExceptionMsg(this)
    }
}

/**
 * Runs a UI action of this fragment; an error it throws is shown to the user.
 */
@Suppress("FunctionName")
inline fun Fragment.TryUI(block: () -> Unit) {
    context.exceptionContext(block)
}
