/*
 * Prints a throwable's stack trace to standard error, then returns the user-facing message that
 * the delegate manager builds for it.
 */
package ucux.frame.util;

import ucux.frame.delegate.DelegateManager;

public class ExceptionUtil {

    public static String getMessage(Throwable e) {
        e.printStackTrace();
        return DelegateManager.instance().getExceptionMessage(e);
    }
}
