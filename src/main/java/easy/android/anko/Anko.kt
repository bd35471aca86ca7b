package easy.android.anko

import android.app.Activity

/**
 * Runs [action] on the UI thread unless the activity is null, finishing or destroyed, so that a
 * late callback does not touch a screen that is gone.
 */
fun Activity?.runOnSafeUIThread(action: () -> Unit) {
    val activity = this ?: return
    if (activity.isFinishing || activity.isDestroyed) return
    activity.runOnUiThread {
        if (!activity.isFinishing && !activity.isDestroyed) {
            action()
        }
    }
}
