/*
 * Request-status codes where Reject is -1, Agree 1 and Normal 0; valueOf(int) decodes them.
 */
package ucux.enums;

public enum UserRequestStatus {
    Normal(0),//正常
    Agree(1),//同意
    Reject(-1);//拒绝

    private int value;
    public int getValue() {
        return value;
    }
    UserRequestStatus(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Only -1 and 1 are matched; 0 and every other code, e.g. 5, give Normal.
     */
    public static UserRequestStatus valueOf(int value) {
        UserRequestStatus status;
        switch (value) {
            case -1:
                status = Reject;
                break;
            case 1:
                status = Agree;
                break;
            default:
                status = UserRequestStatus.Normal;
        }

        return status;
    }
}
