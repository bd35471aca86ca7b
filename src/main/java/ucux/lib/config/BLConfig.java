package ucux.lib.config;

/**
 * 后台配置项
 */
public class BLConfig {

    /**
     * 房间私密性-私有
     */
    public static final int ROOM_PRIVACY_PRIVATE = 1;
    /**
     * 房间私密性-公开
     */
    public static final int ROOM_PRIVACY_PUBLIC = 2;

    /**
     * 话题-普通
     */
    public static final int TOPIC_NORMAL_TYPE = 0;

    /**
     * 话题-热点
     */
    public static final int TOPIC_HOT_TYPE = 1;


    /**
     * 房间用户等级-管理员
     */
    public static final int ROOM_ADMIN_LEVEL_MANAGER = 1;

    /**
     * 房间用户等级-
     */
    public static final int ROOM_ADMIN_LEVEL_MASTER = 2;

    /**
     * 会话消息id-系统消息
     */
    public static final int SESSION_ID_SYS_MSG = 99;

    /**
     * 会话消息id-好友请求
     */
    public static final int SESSION_ID_FRIEND_REQUEST = 100;

    /**
     * 会话消息id-群组申请回话
     */
    public static final int SESSION_ID_GROUP_REQUEST_SESSION = 200;

    /**
     * 会话消息标题-系统消息
     */
    public static final String SESSION_TITLE_SYS_MSG = "系统通知";

    /** 白名單認證有效期 */
    public static final long WHITE_LIST_ALERT_TIME_MIS = 7 * 24 * 60 * 60 * 1000L;

    /** 用戶token有效期 */
    public static final long TOKEN_VALID_TIME_MIS = 5 * 24 * 60 * 60 * 1000L;

    /**
     * 会话消息标题-好友请求
     */
    public static final String SESSION_TITLE_FRIEND_REQUEST = "好友通知";

    /**
     * 会话消息标题-群组申请回话
     */
    public static final String SESSION_TITLE_GROUP_REQUEST = "群组通知";
}
