package easy.skin.util;

import android.content.Context;

public class SkinUtil {

    /** The entry name of the resource [resId], e.g. "skin_color_primary". */
    public static String getResourceEntryName(Context context, int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

    private SkinUtil() {
    }
}
