package ms.frame.manager;

import android.util.Log;

/** The app's log: debug, info and error lines through android.util.Log. */
public class MSLogger {

    private static final String DEFAULT_TAG = "MSLogger";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private MSLogger() {
    }
}
