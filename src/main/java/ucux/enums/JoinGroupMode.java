/*
 * Join policies for a group, mapped to and from integer codes, with Chinese labels for display.
 */
package ucux.enums;

/**
 * 0-禁止加入
 * 1-申请加入
 * 2-邀请码加入
 * -1-Other
 */
public enum JoinGroupMode {
    Other(-1),
    Forbid(0),
    Apply(1),
    InviteCode(2);

    @Override
    public String toString(){
        // Codes 0, 1 and 2 get their labels; any other value, including Other's -1, gets the
        // fallback label.
        return value == 0 ? "禁止加入" : (value == 1 ? "申请加入" : (value == 2 ? "邀请码加入" : "未知"));
    }

    private int value;

    private JoinGroupMode(int value) {
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Codes other than 0, 1 and 2, such as -1 or 7, map to Other.
     */
    public static JoinGroupMode valueOf(int value){
        switch (value){
            case 0:
                return Forbid;
            case 1:
                return Apply;
            case 2:
                return InviteCode;
            default:
                return Other;
        }
    }
}
