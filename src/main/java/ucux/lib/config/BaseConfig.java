/*
 * Constants for the device type code, storage folder names, request timeouts and custom header
 * names. The root folder name is read from the app's platform configs when the class is first
 * loaded. Because of that, the app instance must already be available before anything touches this
 * class.
 */
package ucux.lib.config;

import java.util.concurrent.TimeUnit;

import ucux.lib.LibApp;

/**
 * 基础配置项
 */
public class BaseConfig {

    /**
     * 设备类型-Android
     */
    public static final byte DEVICE_TYPE_ANDROID = 3;

    /**
     * APP资源目录
     */
    public static final String DIR_ROOT = LibApp.Companion.instance().getPfConfigs().getDirRoot();

    /**
     * APP图片路径
     */
    public static final String DIR_IMAGE = "Image";

    /**
     * APP音频路径
     */
    public static final String DIR_AUDIO = "Audio";

    /**
     * APP视频路径
     */
    public static final String DIR_Video = "Video";

    /**
     * APP日志目录
     */
    public static final String DIR_LOG = "Log";

    /**
     * APP缓存目录
     */
    public static final String DIR_CACHE = "Cache";

    /**
     * APP自定义皮肤目录
     */
    public static final String DIR_SKIN = "Skin";

    /**
     * 短信验证码长度
     */
    public static final int SMS_VERIFY_CODE_LENGTH = 4;

    /***********************************************************************************************
     * 字符串常量
     **********************************************************************************************/
    /**
     * 网络请求超时时间
     */
    public static final TimeUnit API_TIME_OUT_UNIT = TimeUnit.SECONDS;
    /**
     * The timeout amount, read in the unit given above, so the limit is 30 seconds.
     */
    public static final int API_TIME_OUT = 30;

    /**
     * The same limit in milliseconds: 30 × 1000 = 30000.
     */
    public static final int API_TIME_MS = 30 * 1000;
    /**
     * 自定义网络请求头
     */
    public static final String API_HEADER_KEY_TOKEN = "token";

    /**
     * A custom request header name, sent alongside the token header.
     */
    public static final String API_HEADER_KEY_CLOUD = "cloud";

    /**
     * 无网络连接时间提示
     */
    public static final String NO_NETWORK_CONNECTION = "当前无网络连接，请检查您的网络设置。";

    public static final String GUIDE_JOIN_WHITELIST_URL = "https://www.app-host.example/whitelist/index.html";
}
