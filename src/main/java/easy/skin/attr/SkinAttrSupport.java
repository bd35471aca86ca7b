package easy.skin.attr;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import easy.skin.SkinManager;

/**
 * The attributes the skin engine knows, by view attribute name, and the parsing of a layout's
 * attributes into skin attributes: a value that references a resource whose entry name starts
 * with "skin_" is skinnable.
 */
public class SkinAttrSupport {

    public static final String SKIN_PREFIX = "skin_";

    private static final Map<String, SkinAttr> sSupportAttrs = new HashMap<>();
    private static boolean sIgnoreWhenAttrNotFound = true;

    static {
        sSupportAttrs.put("background", new BackgroundAttr());
        sSupportAttrs.put("textColor", new TextColorAttr());
        sSupportAttrs.put("src", new SrcAttr());
        sSupportAttrs.put("tabSelectedTextColor", new TabLayoutSelectedTextColorAttr());
    }

    /** Registers [prototype] for the view attribute [attrName]. */
    public static void addSupportAttr(String attrName, SkinAttr prototype) {
        sSupportAttrs.put(attrName, prototype);
    }

    /** Whether a resource missing from the skin leaves the view as it is. */
    public static boolean isIgnoreWhenAttrNotFound() {
        return sIgnoreWhenAttrNotFound;
    }

    public static void setIgnoreWhenAttrNotFound(boolean ignore) {
        sIgnoreWhenAttrNotFound = ignore;
    }

    /** A skin attribute for [attrName]; null when that attribute is not supported. */
    public static SkinAttr genSkinAttr(String attrName, String resEntryName, String resTypeName) {
        SkinAttr prototype = sSupportAttrs.get(attrName);
        if (prototype == null) return null;
        return prototype.copy(attrName, resEntryName, resTypeName);
    }

    /** The skin attributes among a layout element's attributes. */
    public static List<SkinAttr> getSkinAttrs(AttributeSet attrs, Context context) {
        List<SkinAttr> result = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!sSupportAttrs.containsKey(attrName)) continue;
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) continue;
            try {
                int id = Integer.parseInt(value.substring(1));
                if (id == 0) continue;
                String entryName = context.getResources().getResourceEntryName(id);
                if (!entryName.startsWith(SKIN_PREFIX)) continue;
                String typeName = context.getResources().getResourceTypeName(id);
                SkinAttr attr = genSkinAttr(attrName, entryName, typeName);
                if (attr != null) result.add(attr);
            } catch (Exception e) {
                // not a resource reference of this app
            }
        }
        return result;
    }

    private SkinAttrSupport() {
    }
}
