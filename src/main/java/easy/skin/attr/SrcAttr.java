/*
 * Replaces an ImageView's image with the skin's drawable of the recorded entry name and type.
 */
package easy.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import easy.skin.SkinManager;

/** android:src of an ImageView from the skin. */
public class SrcAttr extends SkinAttr {

    @Override
    public boolean apply(View view) {
        // Other views and colour resources return false and are left untouched.
        if (!(view instanceof ImageView) || !isDrawable()) return false;
        Drawable d = SkinManager.getInstance().getResourceManager().getDrawable(resEntryName, resTypeName);
        if (d == null) return false;
        ((ImageView) view).setImageDrawable(d);
        return true;
    }
}
