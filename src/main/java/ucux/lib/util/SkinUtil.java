/*
 * Reads resource values of the running app by id: drawables and colors through ContextCompat, and
 * text, integers and pixel sizes through the context's Resources. The two name lookups split an id
 * into its entry and type names. Each lookup expects an id that exists in the context's resources,
 * otherwise Resources throws NotFoundException.
 */
package ucux.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 读取皮肤资源(skin_*)：取当前应用资源中的值；换肤由皮肤属性按资源名(entry name)替换到视图上。
 */
public class SkinUtil {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static CharSequence getText(Context context, int resId) {
        return context.getResources().getText(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    /**
     * The dimension is converted to whole pixels, and a nonzero value smaller than one pixel still
     * gives at least 1.
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 资源名，如 R.color.skin_color_primary 为 "skin_color_primary"
     */
    public static String getResourceEntryName(Context context, int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

    /**
     * 资源类型，如 "color"、"drawable"
     */
    public static String getResourceTypeName(Context context, int resId) {
        return context.getResources().getResourceTypeName(resId);
    }
}
