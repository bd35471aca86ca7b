/*
 * Process-wide list of callbacks that CoreApp.onCreate runs once, in the order they were added. An
 * interceptor must be added before onCreate to run at startup.
 */
package ucux.core.app

import android.app.Application

object ProcessInterceptor {

    private val appOnCrateInterceptorList = ArrayList<OnApplicationInterceptor>()

    /**
     * Read-only view of the same list, so later changes show through.
     */
    val appOnCrateInterceptors : List<OnApplicationInterceptor> get() = appOnCrateInterceptorList

    fun addApplicationOnCreateInterceptor(interceptor: OnApplicationInterceptor) {
        appOnCrateInterceptorList.add(interceptor)
    }

    fun removeApplicationInterceptor(interceptor: OnApplicationInterceptor) {
        appOnCrateInterceptorList.remove(interceptor)
    }

    interface OnApplicationInterceptor {
        fun onApplicationCreate(app: Application)
    }
}
