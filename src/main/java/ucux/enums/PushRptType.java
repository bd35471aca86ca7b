package ucux.enums;

/**
 * How the result of a push message is reported back: one report per message.
 */
public enum PushRptType {
    Single(1);

    private int value;

    private PushRptType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
