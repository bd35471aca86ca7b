/*
 * Builds link strings and intents for routes on the "mct" host, using the path constants declared
 * here. Every intent comes from UriBiz.genUxIntent. A path-only link string is built by
 * UriBiz.genUriString, while a link with parameters is assembled by hand from UriConfig.SCHEMA,
 * the host, the path and a query string.
 */
package ucux.mdl.belmerex.app

import android.content.Intent
import android.net.Uri
import ucux.frame.manager.uri.UriBiz
import ucux.lib.config.UriConfig

object SwsRouter {
    const val SWS_HOST = "mct"
    const val SWS_ACTION = "ucux.intent.action.VIEW"
    const val SWS_PARAM_ID = "id"

    const val SWS_PATH_BK = "/bk"
    const val SWS_PATH_LK_HOME = "/lk"
    const val SWS_PATH_LK_DETAIL = "/lkdetail"
    const val SWS_PATH_ZK_HOME = "/zk"
    const val SWS_PATH_ZK_DETAIL = "/zkdetail"
    const val SWS_PATH_KTB_HOME = "/ktb"
    const val SWS_PATH_KTB_DETAIL = "/ktbdetail"
    const val SWS_PATH_TK = "/tk"
    const val SWS_PATH_SCK = "/sck"
    const val SWS_PATH_ASSISTANT = "/kczs"

    fun createSwsIntent(uri: Uri): Intent {
        return UriBiz.genUxIntent(uri)
    }

    /**
     * The string form is built first and then parsed, so parameters reach the intent through the
     * parsed Uri.
     */
    fun createSwsIntent(path: String, vararg params: Pair<String, String>): Intent {
        val uri = Uri.parse(createSwsUriValue(path, *params))
        return createSwsIntent(uri)
    }

    fun createSwsIntent(path: String): Intent {
        val uri = Uri.parse(createSwsUriValue(path))
        return createSwsIntent(uri)
    }

    fun createSwsUriValue(path: String): String {
        return UriBiz.genUriString(SWS_HOST, path).toString()
    }

    /**
     * Keys and values are appended exactly as given. For example, "/lkdetail" with ("id","7")
     * yields UriConfig.SCHEMA + "mct/lkdetail?id=7".
     */
    fun createSwsUriValue(path: String, vararg params: Pair<String, String>): String {
        val sb = StringBuilder()
        sb.append(UriConfig.SCHEMA).append(SWS_HOST).append(path)
        params.forEachIndexed { index,pair ->
            val key = pair.first
            val value = pair.second
            // The first pair starts the query with "?" and later pairs are joined with "&". An
            // empty params array produces no query string.
            if(index == 0) {
                sb.append("?")
            } else {
                sb.append("&")
            }
            sb.append(key).append("=").append(value)
        }
        return sb.toString()
    }
}
