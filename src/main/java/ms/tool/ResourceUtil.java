package ms.tool;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP, dp) + 0.5f);
    }

    /** [value] in the TypedValue unit [unit] (e.g. 1 for dp) as pixels. */
    public static float getUnitValue(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    private ResourceUtil() {
    }
}
