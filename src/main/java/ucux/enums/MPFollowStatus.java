package ucux.enums;

/**
 * How the user follows a public account: not at all, by choice, or by the system (cannot leave).
 */
public enum MPFollowStatus {
    UnFollow(0),
    FollowBySelf(1),
    FollowBySys(2);

    private int value;

    private MPFollowStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
