/*
 * String codes for request cache policies and browser menu types, plus a helper that tags a URL
 * with its menu type.
 */
package ucux.lib.config;

/**
 * 后台配置项
 */
public class BsConfig {
    /**
     * 缓存-默认类型
     */
    public static final String CACHE_POLICY_DEFUALT = "0";

    /**
     * 缓存-无缓存
     */
    public static final String CACHE_POLICY_NO_CACHE = "1";

    /**
     * 缓存-只读缓存
     */
    public static final String CACHE_POLICY_CACHE_ONLY = "2";

    /**
     * 菜单栏-无
     */
    public static final String MORE_MENU_TYPE_NONE = "0";
    /**
     * 菜单栏-基本，收藏、刷新、分享
     */
    public static final String MORE_MENU_TYPE_BASE = "1";
    /**
     * 菜单栏-所有
     */
    public static final String MORE_MENU_TYPE_ALL = "2";

    /**
     * WEB-网页菜单栏
     * 添加菜单栏参数
     */
    public static String wrapBrowserMenuForUrl(String url, String wbMenuType) {
        // A URL that already has a query string gets the parameter appended with "&", and one
        // without gets "?". For example, "page?id=3" with type "2" becomes
        // "page?id=3&BROWSERMENU=2".
        if (url.contains("?")) {
            url = url + "&BROWSERMENU=" + wbMenuType;
        } else {
            url = url + "?BROWSERMENU=" + wbMenuType;
        }
        return url;
    }
}
