package ucux.lib;

/**
 * An error whose message is meant for the user, shown as it is by the alert and toast helpers.
 */
public class UxException extends Exception {

    public UxException(String message) {
        super(message);
    }
}
