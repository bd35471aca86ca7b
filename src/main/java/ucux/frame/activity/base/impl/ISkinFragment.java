/*
 * Declares the skin operations a fragment hands over. These are lifecycle hooks taking the
 * fragment's context or root view, registering and removing views whose attributes follow the
 * skin, and registering text views for font changes.
 */
package ucux.frame.activity.base.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

import java.util.List;

/**
 * 碎片的换肤委托，转交给所在Activity的换肤实现
 */
public interface ISkinFragment extends ISkinDelegate {
    void onFragmentAttach(Context context);

    void onFragmentDetach();

    void onFragmentDestroyView(View rootView);

    void removeAllSkinView(View v);

    void removeSkinView(View v);

    void tryApplySkinView(View v);

    /**
     * Two overloads: one takes a list of attributes, the other a single attribute named by
     * strings.
     */
    SkinView addSkinView(View v, List<SkinAttr> attrList);

    SkinView addSkinView(View v, String attrName, String resEntryName, String skinTypeName);

    void addFontChangeView(TextView tv);

    void removeFontChangeView(TextView tv);
}
