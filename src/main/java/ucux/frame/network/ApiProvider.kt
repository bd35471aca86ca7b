/*
 * Base class for API wrappers. Each subclass passes its service interface class and gets a typed
 * service through the ApiCreator delegate, plus shared path and version constants.
 */
package ucux.frame.network

import com.fenrovio.integration.converter.toJson

import ucux.frame.api.bean.ApiBeanCreator

abstract class ApiProvider<out T>(cls: Class<T>) {
    protected val service: T by ApiCreator(cls)

    companion object {
        const val PATH_BASE = "base"
        const val PATH_COMMENT = "comment"
        const val PATH_PUBLIC = "public"
        const val VERSION = "v3"

        fun createDeviceAndEnvInfoJson(): String = ApiBeanCreator.getDeviceAndEnvInfo().toJson()
    }
}
