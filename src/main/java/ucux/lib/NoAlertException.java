package ucux.lib;

/**
 * An error that was already handled where it arose; the alert and toast helpers skip it.
 */
public class NoAlertException extends Exception {

    public NoAlertException() {
        super();
    }

    public NoAlertException(String message) {
        super(message);
    }
}
