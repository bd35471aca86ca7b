/*
 * Match-action codes: each constant carries an int code, toString prints it, and valueOf(int)
 * decodes it.
 */
package ucux.enums;

public enum UserMatchAct {
    InviteFriend(1),//邀请好友加入班群
    Invite(2),//邀请加入班群
    AddFriend(3);//添加好友

    private int value;

    UserMatchAct(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes, e.g. 0 or 9, map to Invite (2) rather than InviteFriend, so the result is
     * never null.
     */
    public static UserMatchAct valueOf(int value) {
        UserMatchAct CatType;
        switch (value) {
            case 1:
                CatType = UserMatchAct.InviteFriend;
                break;
            case 2:
                CatType = UserMatchAct.Invite;
                break;
            case 3:
                CatType = UserMatchAct.AddFriend;
                break;
            default:
                CatType = UserMatchAct.Invite;
        }

        return CatType;
    }
}
