package ucux.enums;

/**
 * Name of an app function whose support by another user's app version can be asked of the server.
 */
public enum AppFuncKey {
    ;

    private String value;

    private AppFuncKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
