/*
 * Maps the network type reported by a device helper to four app constants, and passes soft
 * keyboard calls through to the same helper. isOnLine is true whenever the type is anything but
 * none.
 */
package ms.tool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.fenrovio.android.util.Util_deviceKt;

public class DeviceUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /** 0 without a connection, 1 Wi-Fi, 2 mobile, 3 any other network. */
    public static int getNetWorkType(Context context) {
        int type = Util_deviceKt.getNetworkType(context);
        // The helper's -1 is read as no connection.
        if (type == -1) return NETWORK_NONE;
        if (type == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        if (type == ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
        // Any other type, for example ethernet or bluetooth, is reported as 3.
        return NETWORK_OTHER;
    }

    public static boolean isOnLine(Context context) {
        return getNetWorkType(context) != NETWORK_NONE;
    }

    public static void hideSoftInput(Activity activity) {
        Util_deviceKt.hideSoftInput(activity);
    }

    public static void showSoftInput(Context context, View view) {
        Util_deviceKt.showSoftInput(context, view);
    }

    private DeviceUtil() {
    }
}
