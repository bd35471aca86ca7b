/*
 * Collects the string constants used as preference file names, keys and key prefixes across the
 * cache classes. Values ending in an underscore read as prefixes, and AppDataCache appends a uid
 * to two of them. Changing any value leaves data already saved under the old string unreachable.
 */
package ucux.mgr.cache;

public class CacheConfig {
    /**
     * The PB_ values carry no trailing underscore, unlike the per-id prefixes further down.
     */
    public final static String PB_FILE_NAME = "pb_xml";
    public final static String PB_KEY_FIRST_RUN_APP = "first_run_app";
    public final static String PB_KEY_APP_VERSION = "app_version";
    public final static String PB_KEY_LAST_USER_CODE = "last_login_usercode";
    public final static String PB_KEY_LAST_USER_PSD = "last_login_psd";
    public final static String PB_KEY_LAST_APP_ENV = "last_login_env";
    public final static String PB_KEY_PUSH_TOKEN = "device_push_token";
    public final static String PB_DOWNLOAD_ID = "down_load_apk_id";
    public final static String PB_KEY_LAST_CHECK_WHITE_LIST_TIME = "last_check_white_list";
    public final static String PB_KEY_LAST_LOGIN_UUID= "last_login_uuid";

    /**
     * Prefix of the per-user preference file: AppDataCache.getFileName appends the uid, so uid 42
     * gives user_cache_42.
     */
    public final static String USER_CACHE_FILE_NAME_PRE = "user_cache_";
    /**
     * Despite FILE in its name, AppDataCache uses this as the key inside the per-user file rather
     * than as a file name. For uid 42 the key is app_data_42.
     */
    public final static String APP_CACHE_FILE_NAME_PRE = "app_data_";
    /**
     * Like the two prefixes above, this ends in an underscore, so it reads as the start of a key
     * completed by an id.
     */
    public final static String USER_KEY_LAST_LOGIN_DATE_PRE = "user_last_login_date_";
    public final static String USER_KEY_FIRST_LOAD_DATA_PRE = "user_first_load_data_";
    //其它的一些数据
    public final static String USER_KEY_ADDRBOOK_EXT_INFO = "addrbook_ext_info";
    //消息一对一、群组消息开启、关闭设置
    public final static String USER_MSG_SETTING_PRE = "user_msg_setting_data_";
    //推荐聊群提醒开关
    public final static String USER_RECOMMAND_ROOM_PRE = "user_recommand_room_data_";
    /**
     * Has no trailing underscore, so it names one whole key rather than a family of per-id keys.
     */
    public final static String USER_KEY_LAST_UPLOAD_LOG_TIME = "last_upload_log_time";
    //首页WEB远程页面URL
    public final static String USER_HOME_WEB_PAGE = "user_home_web_page";
    // 用户是否开启Log日志自动上传
    public final static String USER_LOG_ENABLED_KEY = "log_enable";
    // 自动关闭上传Log日志截止日期
    public final static String USER_LOG_DATE_KEY = "log_auto_close_date";
    //小组/人员权限控制策略PBCache文件默认前缀
    public final static String POLICY_FILENAME_PRE = "user_policy_";
    //小组/人员权限控制策略PBCache
    public static final String POLICY_KEY_FUNC_CONTROL_PRE = "policy_func_control_";
    //用户自定义策略PBCache
    public static final String POLICY_KEY_USER_SETTING_PRE = "policy_user_setting_";
    //群组类型策略PBCache
    public static final String POLICY_KEY_GROUP_TYPE_PRE = "policy_group_type_";
    //套餐包策略PBCache
    public static final String POLICY_KEY_MEMEBER_TYPE_PRE = "policy_memeber_type_";
    //人员可见角色列表策略PBCache
    public static final String POLICY_KEY_USER_ADDRESS_PRE = "policy_user_address_";
    //可选返校时间表策略PBCache
    public static final String POLICY_KEY_USER_BOOK_PRE = "policy_user_book_";
    //权限策略数据PBCache
    public static final String POLICY_KEY_VALUE_LIST_PRE = "policy_value_list_";
    //小组内群成员权限设置PBCache
    public static final String POLICY_KEY_GROUP_PERMISSION_PRE = "policy_group_permission_";
    //人员是否强制上传返校时间表
    public static final String USER_BOOK_FIRST_UPLOAD_FLAG = "user_book_first_upload_flag_";
    //搜索关键字修改PBCache
    public static final String USER_FILE_SEARCH_KEYWORD_LATEST = "user_file_search_keyword_latest";
    //最后播放的音视频
    public static final String USER_KEY_LAST_PLAYED_MINUTES = "last_played_minutes";
    //相册设置扫描模式
    public final static String USER_KEY_ALBUM_SCAN_MODE = "album_scan_mode";

}
