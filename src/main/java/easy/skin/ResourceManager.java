package easy.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by entry name in the skin's package, so that a skin package can supply its
 * own value for a name the app uses.
 */
public class ResourceManager {

    private final Resources mResources;
    private final String mPackageName;

    public ResourceManager(Resources resources, String packageName) {
        mResources = resources;
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    private int id(String name, String type) {
        if (name == null) return 0;
        return mResources.getIdentifier(name, type, mPackageName);
    }

    /** The colour named [name]; throws Resources.NotFoundException when the skin has none. */
    public int getColor(String name) {
        int id = id(name, "color");
        if (id == 0) throw new Resources.NotFoundException("color " + name);
        return mResources.getColor(id);
    }

    /** The colour state list named [name]; null when the skin has none. */
    public ColorStateList getColorStateList(String name) {
        int id = id(name, "color");
        if (id == 0) return null;
        return mResources.getColorStateList(id);
    }

    /** The skin's colour state list for the app's colour resource [resId]. */
    public ColorStateList getColorStateList(int resId) {
        return getColorStateList(SkinManager.getInstance().getEntryName(resId));
    }

    /** The drawable named [name] of type drawable or mipmap; null when the skin has none. */
    public Drawable getDrawable(String name, String type) {
        int id = id(name, type == null ? "drawable" : type);
        if (id == 0) return null;
        return mResources.getDrawable(id);
    }
}
