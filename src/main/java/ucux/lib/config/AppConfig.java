package ucux.lib.config;

import ucux.lib.LibApp;

/**
 * 应用配置项，取自当前渠道的配置；类首次使用时读取，应用创建之后才能访问
 */
public class AppConfig {

    /**
     * 应用名称
     */
    public static final String APP_NAME = pf().getAppName();

    /**
     * 应用简称
     */
    public static final String APP_NAME_LITE = pf().getAppLiteName();

    /**
     * 用户号的称呼
     */
    public static final String APP_USER_CODE = pf().getAppUserCode();

    /**
     * APP资源目录
     */
    public static final String DIR_ROOT = pf().getDirRoot();

    /**
     * 是否调试版本
     */
    public static final boolean isDebuggable = LibApp.instance().isDebuggable();

    /**
     * The application id of the app this code base is named after; other flavors report false.
     */
    private static final String UCUX_APPLICATION_ID = "ucux.app";

    public static boolean isUCUXApp() {
        return UCUX_APPLICATION_ID.equals(pf().getApplicationId());
    }

    /**
     * 即时通讯(环信)登录账号，即用户ID
     */
    public static String generateIMAccount(long uid) {
        return String.valueOf(uid);
    }

    private static PFConfigs pf() {
        return LibApp.instance().getPfConfigs();
    }
}
