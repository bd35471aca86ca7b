/*
 * Sets a view's background from the current skin's resource with the same entry name.
 */
package easy.skin.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import easy.skin.SkinManager;

/** android:background from the skin: a colour or a drawable. */
public class BackgroundAttr extends SkinAttr {

    @Override
    public boolean apply(View view) {
        if (isColor()) {
            ColorStateList color = SkinManager.getInstance().getResourceManager().getColorStateList(resEntryName);
            if (color == null) return false;
            // Only the state list's default colour is set, so any state-dependent colours are
            // dropped.
            view.setBackgroundColor(color.getDefaultColor());
            return true;
        }
        if (isDrawable()) {
            Drawable d = SkinManager.getInstance().getResourceManager().getDrawable(resEntryName, resTypeName);
            if (d == null) return false;
            view.setBackground(d);
            return true;
        }
        // A type that is neither color nor drawable or mipmap applies nothing.
        return false;
    }
}
