/*
 * Adds a BROWSERMENU query parameter to a URL, joining with ? or & depending on whether a query
 * exists, and skips adding when the parameter already appears in any letter case.
 */
package ucux.core.browser

object BrowserSupport {
    private const val _MORE_MENU_PARAM_NAME_UPPER = "BROWSERMENU"

    fun appendBaseMoreMenuTypeWhenNotExist(url: String): String {
        return appendMoreMenuTypeWhenNotExist(url, "1")
    }

    /***
     * 在未存储以上参数时执行追加
     */
    fun appendMoreMenuTypeWhenNotExist(url: String, type: String): String {
        //检查是否以包含
        val upperUrl = url.toUpperCase()
        return if (!upperUrl.contains("$_MORE_MENU_PARAM_NAME_UPPER=")) {
            appendMoreMenuType(url, type)
        } else {
            url
        }
    }

    fun appendMoreMenuType(url: String, type: String): String {
        // For example, a.com/p with type 1 gives a.com/p?BROWSERMENU=1.
        return if (url.contains("?")) {
            "$url&${_MORE_MENU_PARAM_NAME_UPPER}=$type"
        } else {
            "$url?${_MORE_MENU_PARAM_NAME_UPPER}=$type"
        }
    }
}
