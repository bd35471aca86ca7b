/*
 * Maps SD kinds to sparse codes 1, 2, 3, 5, 98, 99 and 404, with Other at -1 as the fallback;
 * toString returns the code as text.
 */
package ucux.enums;

public enum SDType {

    Other(-1),
    Info(1),
    PM(2),
    MP(3),
    ScienceGroup(5),
    Local(404),
    CloudCustom(98),
    Custom(99);

    private int value;

    public int getValue() {
        return value;
    }

    private SDType(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Codes are matched exactly, so 4, 97 or -1 return Other. Local is declared before CloudCustom
     * and Custom but has the largest code, so ordinal order does not follow code order.
     */
    public static SDType valueOf(int value) {
        SDType retScene = SDType.Other;
        switch (value) {
            case 1:
                retScene = SDType.Info;
                break;
            case 2:
                retScene = SDType.PM;
                break;
            case 3:
                retScene = SDType.MP;
                break;
            case 5:
                retScene = SDType.ScienceGroup;
                break;
            case 98:
                retScene = SDType.CloudCustom;
                break;
            case 99:
                retScene = SDType.Custom;
                break;
            case 404:
                retScene = SDType.Local;
                break;
        }
        return retScene;
    }
}
