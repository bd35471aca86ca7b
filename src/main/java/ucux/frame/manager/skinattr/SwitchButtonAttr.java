/*
 * Skin attribute that recolors a SwitchButton: apply reads the color state list named by the
 * inherited resEntryName, stores its default color as the switch's on color and tints the
 * on-drawable with the whole list, while addToSupportAttr registers an instance under "onColor".
 */
package ucux.frame.manager.skinattr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import easy.skin.SkinManager;
import easy.skin.attr.SkinAttr;
import easy.skin.attr.SkinAttrSupport;

import self.lucio.component.switchbutton.SwitchButton;

public class SwitchButtonAttr extends SkinAttr {

    static final String ATTR_NAME = "onColor";

    @Override
    public boolean apply(View view) {
        boolean done = false;

        // Other view types and non-color resources are left alone and report false.
        if (view instanceof SwitchButton && isColor()) {

            ColorStateList color = SkinManager.getInstance().getResourceManager().getColorStateList(resEntryName);
            boolean update = (color != null || !SkinAttrSupport.isIgnoreWhenAttrNotFound());
            if (update && color != null) {
                SwitchButton sb = (SwitchButton) view;
                sb.getConfiguration().setOnColor(color.getDefaultColor());
                Drawable d = sb.getConfiguration().getOnDrawable();
                // The on color has already been set even when there is no on-drawable, but true is
                // returned only once the tint was applied as well.
                if (d != null) {
                    DrawableCompat.setTintList(d, color);
                    done = true;
                }
            }
        }
        return done;
    }

    public static void addToSupportAttr() {
        SkinAttrSupport.addSupportAttr(ATTR_NAME, newInstance());
    }

    private static SwitchButtonAttr newInstance() {
        return new SwitchButtonAttr();
    }
}
