/*
 * Maps entrance kinds to integer codes 0 to 4, which toString returns as text.
 */
package ucux.enums;

public enum EntranceType {
    All(0), //100个入口
    User(1),    //个人
    Grp(2), //群组
    Found(3),   //发现
    WEB(4);

    private int value;

    public int getValue() {
        return value;
    }

    private EntranceType(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Only 1, 2 and 3 have cases; 0, 4 and any other code return All, so WEB never comes back from
     * this method.
     */
    public static EntranceType valueOf(int value) {
        EntranceType retStatus = All;
        switch (value) {
            case 1:
                retStatus = User;
                break;
            case 2:
                retStatus = Grp;
                break;
            case 3:
                retStatus = Found;
                break;
        }
        return retStatus;
    }

}
