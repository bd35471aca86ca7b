/*
 * Maps message send states to codes -1 to 4; toString returns the code as text, so Success prints
 * "3".
 */
package ucux.enums;

/**
 * 消息发送状态枚举
 * */
public enum SendState {
    Fail(-1),//发送失败    (灰色感叹号)
    Draft(0),//草稿(已经存入数据库，但未排队) 聊天，（灰色小菊花）  日志（灰色脸）-（Ctrl+u可删除）
    Pending(1),//正常排队中   聊天，（灰色小菊花）  日志（绿色脸）-（编辑、Ctrl+u可删除）
    Sending(2),//发送中    日志（绿色脸转圈动画、无编辑删除按钮）
    Success(3),   //发送成功   (不显示状态）-（编辑、Ctrl+u可删除）
    Ignore(4);   //点头不见，不进数据库

    public int getValue() {
        return value;
    }

    private int value;

    private SendState(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Draft is the starting value, so an unknown code such as 5 or -2 is read as Draft and cannot
     * be told apart from a real 0; Fail is returned only for exactly -1.
     */
    public static SendState valueOf(int value) {
        SendState retStatus = Draft;
        switch (value) {
            case -1:
                retStatus = Fail;
                break;
            case 0:
                retStatus = Draft;
                break;
            case 1:
                retStatus = Pending;
                break;
            case 2:
                retStatus = Sending;
                break;
            case 3:
                retStatus = Success;
                break;
            case 4:
                retStatus = Ignore;
                break;
        }
        return retStatus;
    }
}
