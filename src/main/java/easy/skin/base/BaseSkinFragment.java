/*
 * Forwards skin registration of a fragment's views to the skin delegate of the context it is
 * attached to, and drops the skinned views of its layout when that layout is destroyed. The
 * delegate is picked in onAttach and cleared in onDetach. Between those calls each method reaches
 * the delegate; outside them each one does nothing, and the add methods return null.
 */
package easy.skin.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

/**
 * Fragment that hands its skinnable views to its activity's skin delegate and removes them with
 * its view.
 */
public class BaseSkinFragment extends Fragment implements ISkinDelegate {

    private ISkinDelegate mSkinDelegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement ISkinDelegate leaves the field null, so every later
        // call here becomes a no-op.
        mSkinDelegate = context instanceof ISkinDelegate ? (ISkinDelegate) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSkinDelegate = null;
    }

    @Override
    public void onDestroyView() {
        // Runs before super, while getView still returns the root, so the root and every view
        // inside it are removed; a fragment that never built a view passes null, which is ignored.
        removeAllSkinView(getView());
        super.onDestroyView();
    }

    public SkinView addSkinView(View view, List<SkinAttr> attrs) {
        return mSkinDelegate != null ? mSkinDelegate.addSkinView(view, attrs) : null;
    }

    public SkinView addSkinView(View view, String attrName, String resEntryName, String resTypeName) {
        return mSkinDelegate != null ? mSkinDelegate.addSkinView(view, attrName, resEntryName, resTypeName) : null;
    }

    public void addFontChangeView(TextView tv) {
        if (mSkinDelegate != null) mSkinDelegate.addFontChangeView(tv);
    }

    public void removeFontChangeView(TextView tv) {
        if (mSkinDelegate != null) mSkinDelegate.removeFontChangeView(tv);
    }

    public void removeSkinView(View view) {
        if (mSkinDelegate != null) mSkinDelegate.removeSkinView(view);
    }

    public void removeAllSkinView(View view) {
        if (mSkinDelegate != null && view != null) mSkinDelegate.removeAllSkinView(view);
    }

    public void tryApplySkinView(View view) {
        if (mSkinDelegate != null) mSkinDelegate.tryApplySkinView(view);
    }
}
