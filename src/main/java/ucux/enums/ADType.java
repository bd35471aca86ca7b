/*
 * Advertisement placement codes, converted both ways between enum constants and their integer
 * values.
 */
package ucux.enums;

public enum ADType {
    Other(99),

    Home(1),

    UXTop(2),

    FBlogTop(31),
    FBlogTopic(32),

    MPContent(41);

    @Override
    public String toString(){
        // Returns the numeric code rather than the constant name, so FBlogTopic prints as "32".
        return String.valueOf(value);
    }

    private int value;

    private ADType(int value) {
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Any code without a case, including Other's own 99, falls to the default and returns Other.
     */
    public static ADType valueOf(int value){
        switch (value){
            case 1:
                return Home;

            case 2:
                return UXTop;

            case 31:
                return FBlogTop;
            case 32:
                return FBlogTopic;

            case 41:
                return MPContent;

            default:
                return Other;
        }
    }
}
