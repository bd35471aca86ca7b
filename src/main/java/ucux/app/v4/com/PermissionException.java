/*
 * Unchecked exception for permission failures, with the same four constructor forms as
 * RuntimeException.
 */
package ucux.app.v4.com;

public class PermissionException extends RuntimeException{
    public PermissionException() {
        super();
    }

    public PermissionException(String detailMessage) {
        super(detailMessage);
    }

    public PermissionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PermissionException(Throwable throwable) {
        super(throwable);
    }
}
