/*
 * Shared keys and values for the chat module: list-entry usernames, message attribute names read
 * by CommonUtils and the listener, a buffer size and display strings.
 */
package ucux.app.hxchat;

public class Constant {
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * 新好友的username
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊的username
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室的username
     */
    public static final String CHAT_ROOM = "item_chatroom";

    /**
     * 机器人新闻的消息类型
     */
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * 2 * 1024 = 2048 bytes.
     */
    public final static int IO_BUFFER_SIZE = 2 * 1024;
    // voice_call
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Read together with the voice-call key as boolean attributes on text messages;
     * getMessageDigest checks the voice key first.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    //ucux分享属性类别连接
    public static final String UCUX_MESSAGE = "ucux";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    //群聊@用到的填充参数
    public static final String EM_AT_LIST = "em_at_list";

    /**
     * These three are not final, so code anywhere can reassign them at runtime.
     */
    public static String xiaohuoban = "小伙伴";
    public static String juguanyinshang_huanxin_head="http://";
    public static String juguanyinshang_huanxin="示例商户";
}
