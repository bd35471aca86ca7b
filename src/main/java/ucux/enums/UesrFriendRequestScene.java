/*
 * Friend-request scene codes: each constant carries an int code, toString prints that code rather
 * than the name, and valueOf(int) maps a code back.
 */
package ucux.enums;

public enum UesrFriendRequestScene {
    Other(0),
    Apply(1),//申请
    Reject(2),//拒绝
    Aprrove(3);//批准
    private int value;
    public int getValue() {
        return value;
    }
    UesrFriendRequestScene(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Any code other than 1–3, including 0, yields Other, so no input returns null.
     */
    public static UesrFriendRequestScene valueOf(int value) {
        UesrFriendRequestScene scene;
        switch (value) {
            case 1:
                scene = Apply;
                break;
            case 2:
                scene = Reject;
                break;
            case 3:
                scene = Aprrove;
                break;
            default:
                scene = UesrFriendRequestScene.Other;
        }

        return scene;
    }
}
