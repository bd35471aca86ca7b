package ucux.lib

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper

import ucux.lib.config.PFConfigs

/**
 * Application base of the app: keeps the running instance and hands out the flavor configuration.
 */
abstract class LibApp : Application() {

    /**
     * 当前渠道(flavor)的配置
     */
    abstract val pfConfigs: PFConfigs

    /**
     * True when the installed build is debuggable (android:debuggable).
     */
    val isDebuggable: Boolean
        get() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Handler of the main thread
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate() {
        _instance = this
        super.onCreate()
    }

    companion object {
        private var _instance: LibApp? = null

        /**
         * Throws IllegalStateException when called before the Application's onCreate.
         */
        @JvmStatic
        fun instance(): LibApp = _instance ?: throw IllegalStateException("LibApp is not created yet")
    }
}
