/*
 * Supplies the token and cloud request headers to a TokenInterceptor. Each read of tokens
 * refreshes one shared mutable map from the cached login token and the app's cloud id.
 */
package ucux.frame.network

import easy.frame.api.TokenInterceptor
import ucux.frame.FrameApp
import ucux.mgr.cache.AppDataCache

class AuthTokenInterceptor : TokenInterceptor() {

    private val headers = mutableMapOf("token" to "", "cloud" to "")

    private fun getHeaders(): Map<String, String> {

        if (headers["token"] != AppDataCache.instance().token) {
            // A null cached token is sent as an empty string.
            headers["token"] = AppDataCache.instance().token ?: ""
        }
        if (headers["cloud"] != FrameApp.instance().pfConfigs.appCloudId) {
            headers["cloud"] = FrameApp.instance().pfConfigs.appCloudId
        }

        return headers
    }

    override val tokens: Map<String, String>? get() {
        return getHeaders()
    }

}
