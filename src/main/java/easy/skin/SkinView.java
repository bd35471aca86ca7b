package easy.skin;

import android.view.View;

import java.util.List;

import easy.skin.attr.SkinAttr;

/** A view and its skin attributes. */
public class SkinView {

    public final View view;
    public final List<SkinAttr> attrs;

    public SkinView(View view, List<SkinAttr> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    /** Applies every attribute with the current skin. */
    public void apply() {
        if (view == null || attrs == null) return;
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
