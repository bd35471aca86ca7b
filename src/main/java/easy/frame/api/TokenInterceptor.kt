/*
 * Adds header entries from a subclass-supplied map to each outgoing OkHttp request before passing
 * it down the chain. When tokens is null, the request goes on unchanged. Entries with an empty key
 * or value are skipped, and a header the request already has keeps its own value.
 */
package easy.frame.api

import okhttp3.Interceptor
import okhttp3.Response

abstract class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        willRequestUrl(chain.request().url().toString())
        // tokens is read once, so one map serves both the null check and the header loop.
        val ts = tokens
        val response: Response
        if (ts == null) {
            response = chain.proceed(originalRequest)
        } else {
            val headers = originalRequest.headers()
            val rs = originalRequest.newBuilder()
            ts.forEach {
                if (!it.key.isNullOrEmpty() && !it.value.isNullOrEmpty()) {
                    if (headers[it.key].isNullOrEmpty()) {
                        rs.addHeader(it.key, it.value)
                    }
                }
            }
            val request = rs.build()
            response = chain.proceed(request)
        }
        return response
    }

    fun willRequestUrl(url: String) {

    }

    abstract val tokens: Map<String, String>?
}
