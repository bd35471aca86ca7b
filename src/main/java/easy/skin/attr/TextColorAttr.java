/*
 * Sets a TextView's text colour from the skin's colour of the recorded entry name.
 */
package easy.skin.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import easy.skin.SkinManager;

/** android:textColor from the skin. */
public class TextColorAttr extends SkinAttr {

    @Override
    public boolean apply(View view) {
        if (!(view instanceof TextView) || !isColor()) return false;
        ColorStateList color = SkinManager.getInstance().getResourceManager().getColorStateList(resEntryName);
        if (color == null) return false;
        ((TextView) view).setTextColor(color);
        return true;
    }
}
