package easy.android.content

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * The app's live activities, oldest first, kept through the activity lifecycle callbacks once
 * [register] was called with the application.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    private val activities = LinkedList<Activity>()

    val size: Int
        get() = activities.size

    /** The newest live activity, or null. */
    val top: Activity?
        get() = activities.lastOrNull()

    fun register(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
