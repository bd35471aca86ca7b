/*
 * Value-list type codes: each constant carries an int code, toString prints it, and valueOf(int)
 * decodes it, with Other using -1.
 */
package ucux.enums;

public enum ValueListType {
    Other(-1),
    Grade(1),//年级
    ClassNO(2),//班级

    Phase(3),//期
    InviteSmsSuffix(4);//短信邀请后缀

    private int value;

    ValueListType(int value) {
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
     * Codes 1–4 map to their constants; -1 and anything else, e.g. 0, give Other, so
     * valueOf(Other.getValue()) still returns Other.
     */
    public static ValueListType valueOf(int value) {
        ValueListType CatType;
        switch (value) {
            case 1:
                CatType = ValueListType.Grade;
                break;
            case 2:
                CatType = ValueListType.ClassNO;
                break;
            case 3:
                CatType = ValueListType.Phase;
                break;
            case 4:
                CatType = ValueListType.InviteSmsSuffix;
                break;
            default:
                CatType = ValueListType.Other;
        }

        return CatType;
    }
}
