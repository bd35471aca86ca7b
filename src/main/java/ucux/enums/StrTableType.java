package ucux.enums;

/**
 * Kind of a local StringTable row.
 */
public enum StrTableType {
    Subject(100);   //科目

    private int value;

    private StrTableType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
