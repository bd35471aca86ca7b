/*
 * Keeps per-key boolean flags in a private preferences file and uses them to show each guide
 * dialog only until its key has been set to true.
 */
package ucux.app.views.alerts;

import android.content.Context;
import android.content.SharedPreferences;

import ucux.app.UXApp;

public class HelpDialogHelper {
    private static final String FILE_NAME_PRE = "help_guid";

    public static boolean getValue(String key) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        // A key never written reads as false, so a guide shows the first time it is requested.
        return sp.getBoolean(key, false);
    }

    public static void setValue(String key, boolean value) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply() writes to disk in the background, but getValue sees the new value at once.
        editor.apply();
    }

    public static void clear() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every stored key, so all guides show again.
        editor.clear();
        editor.apply();
    }

    public static void showHelpDialog(Context context, int imgRes, String key, HelpDialog.OnHelpDialogListener listener) {
        if (!getValue(key)) new HelpDialog(context, imgRes, listener).setShowKey(key).show();
    }
}
