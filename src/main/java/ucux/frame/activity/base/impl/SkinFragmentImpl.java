/*
 * Forwards a fragment's skin and font-view registrations to the hosting Context when that Context
 * implements ISkinDelegate. onFragmentAttach stores that delegate or clears it, and
 * onFragmentDetach clears it. Every other method acts only while it is set, so calls made without
 * a skin-aware host do nothing and the addSkinView overloads return null.
 */
package ucux.frame.activity.base.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.impl.ISkinDelegate;

import java.util.List;

public class SkinFragmentImpl implements ISkinFragment {

    public static ISkinFragment newInstance() {
        return new SkinFragmentImpl();
    }

    /**
     * Null before attach, after detach, or when the host is not an ISkinDelegate; every forwarding
     * method checks it before use.
     */
    ISkinDelegate mSkinDelegateImpl;

    @Override
    public void onFragmentAttach(Context context) {
        if(context instanceof ISkinDelegate){
            mSkinDelegateImpl = (ISkinDelegate) context;
        }
        else{
            // A host that is not skin-aware clears any delegate left from an earlier attach
            // instead of keeping a stale one.
            onFragmentDetach();
        }
    }

    @Override
    public void onFragmentDetach() {
        mSkinDelegateImpl = null;
    }

    @Override
    public void onFragmentDestroyView(View rootView) {
        // A null root is skipped, since there is no view tree to unregister.
        if (rootView != null && mSkinDelegateImpl != null)
            mSkinDelegateImpl.removeAllSkinView(rootView);
    }

    @Override
    public void removeAllSkinView(View v) {
        if (mSkinDelegateImpl != null)
            mSkinDelegateImpl.removeAllSkinView(v);
    }

    @Override
    public void removeSkinView(View v) {
        if (mSkinDelegateImpl != null)
            mSkinDelegateImpl.removeSkinView(v);
    }

    @Override
    public void tryApplySkinView(View v) {
        if (mSkinDelegateImpl != null)
            mSkinDelegateImpl.tryApplySkinView(v);
    }

    @Override
    public SkinView addSkinView(View v, List<SkinAttr> attrList) {
        return mSkinDelegateImpl != null ?
                mSkinDelegateImpl.addSkinView(v, attrList) : null;
    }

    @Override
    public SkinView addSkinView(View v, String attrName, String resEntryName, String skinTypeName) {
        return mSkinDelegateImpl != null ?
                mSkinDelegateImpl.addSkinView(v, attrName, resEntryName, skinTypeName) :
                null;
    }

    @Override
    public void addFontChangeView(TextView tv) {
        if (mSkinDelegateImpl != null)
            mSkinDelegateImpl.addFontChangeView(tv);
    }

    @Override
    public void removeFontChangeView(TextView tv) {
        if (mSkinDelegateImpl != null)
            mSkinDelegateImpl.removeFontChangeView(tv);
    }
}
