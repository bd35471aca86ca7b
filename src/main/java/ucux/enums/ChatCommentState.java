/*
 * Lists chat and message kinds with integer codes 0 to 12, which toString returns as text.
 */
package ucux.enums;

public enum ChatCommentState {
    CHAT(0), // 单聊
    GROUP(1),// 群聊
    MPCHAT(2),// 公众号
    VIDOE(3),// 视频聊天
    VOICECALL(4),// 语言聊天
    TAKEPHOTO(5),// 拍摄照片
    PIC(6),// 实体图片
    LOCATION(7),// 地理位置
    VCARD(8),// 名片
    FILE(9),// 文件
    VOTE(10), QUESTIONNAIRE(11), VIDOECALL(12);

    private int value;

    public int getValue() {
        return value;
    }

    private ChatCommentState(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Only codes 0, 1 and 2 are mapped back; every other code, including 3 to 12 held by the
     * remaining constants, returns null, so callers must check for null before use.
     */
    public static ChatCommentState valueOf(int value) {
        ChatCommentState retStatus;
        switch (value) {
            case 0:
                retStatus = ChatCommentState.CHAT;
                break;
            case 1:
                retStatus = ChatCommentState.GROUP;
                break;
            case 2:
                retStatus = ChatCommentState.MPCHAT;
                break;
            default:
                retStatus = null;
                break;
        }
        return retStatus;
    }

}
