package ucux.enums;

/**
 * A per-account switch of a followed public account: message notification, receiving messages.
 */
public enum MPAccountSetting {
    MsgNotify(1),
    RvMsg(2);

    private int value;

    private MPAccountSetting(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
