package ms.tool;

import android.content.Context;

import com.fenrovio.android.util.Util_intentKt;

public class IntentUtil {

    /** Opens the dialer with [tel] filled in. */
    public static void callPhone(Context context, String tel) {
        Util_intentKt.startIntentForDial(context, tel);
    }

    private IntentUtil() {
    }
}
