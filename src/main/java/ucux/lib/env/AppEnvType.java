/*
 * Each environment carries an int code from 1 to 4 so it can be stored as a number. valueOf(int)
 * scans values() in order to turn a code back into its constant.
 */
package ucux.lib.env;

/**
 * 应用运行环境：开发、测试、正式，以及登录页长按设置的自定义服务器
 */
public enum AppEnvType {
    DEV(1),
    TEST(2),
    PRD(3),
    DEF(4);

    private final int value;

    AppEnvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives PRD.
     */
    public static AppEnvType valueOf(int value) {
        for (AppEnvType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PRD;
    }
}
