/*
 * Extension helpers that run a UI block and catch any Exception it throws. The one-argument forms
 * report it through the app's FuncDelegate.alertException. The other forms pass it to a
 * caller-supplied handler, optionally followed by a cleanup callback. The Fragment, framework
 * Fragment and View variants only find a Context and call the Context versions.
 */
@file:JvmName("CoreAppKt")

package ucux.core.app

import android.app.Dialog
import android.content.Context
import android.support.v4.app.Fragment
import android.view.View

/**
 * Errors are not caught. CoreApp.instance() is read only when an Exception occurs, so onCreate
 * must have run by then.
 */
inline fun Context.TryUI(code: () -> Unit) = try{code()}catch(e:Exception){CoreApp.instance().funcDelegate.alertException(this,e)}

/**
 * context!! throws if the fragment is not attached.
 */
inline fun Fragment.TryUI(code: () -> Unit) = context!!.TryUI(code)

inline fun android.app.Fragment.TryUI(code: () -> Unit) = activity.TryUI(code)

inline fun View.TryUI(code: () -> Unit) = context.TryUI(code)

inline fun Context.TryUI(code: () -> Unit, exception : (Throwable)->Unit) = try{code()}catch(e:Exception){exception(e)}
inline fun Fragment.TryUI(code: () -> Unit, exception : (Throwable)->Unit) = context!!.TryUI(code, exception)
inline fun android.app.Fragment.TryUI(code: () -> Unit, exception : (Throwable)->Unit) = activity.TryUI(code, exception)
inline fun View.TryUI(code: () -> Unit, exception : (Throwable)->Unit) = context.TryUI(code, exception)

/**
 * function runs in finally, even if the handler itself throws.
 */
inline fun Context.TryUI(code: () -> Unit, exception : (Throwable)->Unit, noinline function : (()->Unit)? = null) = try{code()}catch(e:Exception){exception(e)}finally{function?.invoke()}
inline fun Fragment.TryUI(code: () -> Unit, exception : (Throwable)->Unit, noinline function : (()->Unit)? = null) = context!!.TryUI(code, exception, function)
inline fun android.app.Fragment.TryUI(code: () -> Unit, exception : (Throwable)->Unit, noinline function : (()->Unit)? = null) = activity.TryUI(code, exception, function)
inline fun View.TryUI(code: () -> Unit, exception : (Throwable)->Unit, noinline function : (()->Unit)? = null) = context.TryUI(code, exception, function)

/**
 * Dismisses only a non-null dialog that is showing.
 */
fun Dialog?.safeDismiss() = if(this?.isShowing == true) dismiss() else Unit
