/*
 * Recolours only the selected-tab text of a TabLayout, using the skin's colour with the same entry
 * name.
 */
package easy.skin.attr;

import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.view.View;

import easy.skin.SkinManager;

/** The selected tab text colour of a TabLayout from the skin; other tabs keep their colour. */
public class TabLayoutSelectedTextColorAttr extends SkinAttr {

    @Override
    public boolean apply(View view) {
        if (!(view instanceof TabLayout) || !isColor()) return false;
        ColorStateList color = SkinManager.getInstance().getResourceManager().getColorStateList(resEntryName);
        if (color == null) return false;
        TabLayout tabLayout = (TabLayout) view;
        ColorStateList old = tabLayout.getTabTextColors();
        // Keeps the current unselected colour; if the tabs have no colours yet, both states get
        // the skin colour.
        int normal = old != null ? old.getDefaultColor() : color.getDefaultColor();
        // Only default colours are passed on.
        tabLayout.setTabTextColors(normal, color.getDefaultColor());
        return true;
    }
}
