/*
 * Base Application that stores itself as the process-wide instance in onCreate, then passes itself
 * to each registered ProcessInterceptor.
 */
package ucux.core.app

import kotlin.properties.Delegates
import ucux.lib.LibApp

abstract class CoreApp : LibApp() {

    abstract val funcDelegate: FuncDelegate

    override fun onCreate() {
        super.onCreate()

        _app = this

        // One try wraps the whole loop, so a throw ends it and skips later interceptors.
        try { ProcessInterceptor.appOnCrateInterceptors.forEach { it.onApplicationCreate(this) } } catch(t:Throwable) {}
    }

    companion object {

        private var _app : CoreApp by Delegates.notNull()

        /**
         * Throws IllegalStateException if called before onCreate has set _app.
         */
        fun instance() : CoreApp = _app
    }
}
