/*
 * Maps message states to codes 0, 1 and 2, which toString returns as text.
 */
package ucux.enums;

public enum MessageStatus {
    FALI(0), SEND(1), SUCCESS(2);

    private int value;

    private MessageStatus(int value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
    public int getValue(){
        return this.value;
    }
    /**
     * Unknown codes such as -1 or 3 hit the empty default and keep the initial FALI, the same
     * result as code 0.
     */
    public static MessageStatus valueOf(int value) {
        MessageStatus retStatus = FALI;
        switch (value) {
            case 0:
                retStatus = FALI;
                break;
            case 1:
                retStatus = SEND;
                break;
            case 2:
                retStatus = SUCCESS;
                break;
            default:
                break;
        }
        return retStatus;
    }

}
