package easy.skin.attr;

import android.view.View;

/**
 * One skinnable attribute of a view: the view attribute (attrName) and the resource, by entry
 * name and type name, whose value the current skin supplies.
 */
public abstract class SkinAttr implements Cloneable {

    public static final String RES_TYPE_COLOR = "color";
    public static final String RES_TYPE_DRAWABLE = "drawable";
    public static final String RES_TYPE_MIPMAP = "mipmap";

    public String attrName;
    public String resEntryName;
    public String resTypeName;

    /**
     * Sets the skin's value on the view; returns whether anything was applied.
     */
    public abstract boolean apply(View view);

    public boolean isColor() {
        return RES_TYPE_COLOR.equals(resTypeName);
    }

    public boolean isDrawable() {
        return RES_TYPE_DRAWABLE.equals(resTypeName) || RES_TYPE_MIPMAP.equals(resTypeName);
    }

    /**
     * A copy of this prototype for another resource.
     */
    public SkinAttr copy(String attrName, String resEntryName, String resTypeName) {
        try {
            SkinAttr attr = (SkinAttr) clone();
            attr.attrName = attrName;
            attr.resEntryName = resEntryName;
            attr.resTypeName = resTypeName;
            return attr;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
