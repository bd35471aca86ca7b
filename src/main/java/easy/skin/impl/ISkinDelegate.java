package easy.skin.impl;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;

/** Keeps the skinnable views of a screen. */
public interface ISkinDelegate {

    SkinView addSkinView(View view, List<SkinAttr> attrs);

    /** Adds one attribute; null when the attribute is not supported. */
    SkinView addSkinView(View view, String attrName, String resEntryName, String resTypeName);

    void removeSkinView(View view);

    /** Removes the view and every view inside it. */
    void removeAllSkinView(View view);

    /** Applies the current skin to the view's attributes, if it has any. */
    void tryApplySkinView(View view);

    /** A text view whose typeface follows the skin's font. */
    void addFontChangeView(TextView tv);

    void removeFontChangeView(TextView tv);
}
