/*
 * Installs itself as the inflater's Factory2, so each view this activity inflates passes through
 * onCreateView. There the view's skin attributes are recorded in a view-to-SkinView map. Views
 * come from AppCompat's delegate first, then from their class name. A recorded view is skinned at
 * once only while a skin package is in use. applySkin re-applies every recorded view and then
 * calls onSkinChanged.
 */
package easy.skin.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import easy.skin.SkinManager;
import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.attr.SkinAttrSupport;
import easy.skin.impl.ISkinDelegate;

/**
 * Activity whose inflated views are skinnable: while a layout is inflated, each attribute that
 * references a "skin_" resource is recorded, so the views can be themed with the skin in use.
 */
public class BaseSkinActivity extends AppCompatActivity implements ISkinDelegate, LayoutInflater.Factory2 {

    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final Map<View, SkinView> mSkinViews = new HashMap<>();

    private final List<TextView> mFontViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to initialising with the app's own resources as the skin.
        if (!SkinManager.getInstance().isInit()) {
            SkinManager.getInstance().init(getApplicationContext());
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // setFactory2 throws if a factory is already set, so an existing one is kept; this
        // activity's views then go unrecorded.
        if (inflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(inflater, this);
        }
        // Must come after the factory is set, since AppCompat's super.onCreate installs its own
        // factory only when none is present.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = getDelegate().createView(parent, name, context, attrs);
        if (view == null) {
            view = createViewByName(name, context, attrs);
        }
        if (view != null) {
            List<SkinAttr> skinAttrs = SkinAttrSupport.getSkinAttrs(attrs, context);
            if (!skinAttrs.isEmpty()) {
                SkinView skinView = addSkinView(view, skinAttrs);
                // With the app's own resources as the skin, the inflated values already match, so
                // applying is skipped.
                if (SkinManager.getInstance().isUseSkin()) {
                    skinView.apply();
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createViewByName(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A dotted name is a full class name and is created without a prefix.
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            // A bare tag such as TextView is tried under each framework package in order, and the
            // first that loads wins.
            for (String prefix : VIEW_PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the inflater's own creation
        }
        // Null hands creation back to LayoutInflater, so the skin attributes of such a view are
        // not recorded.
        return null;
    }

    @Override
    public SkinView addSkinView(View view, List<SkinAttr> attrs) {
        // Null or empty input records nothing and returns null.
        if (view == null || attrs == null || attrs.isEmpty()) return null;
        SkinView skinView = mSkinViews.get(view);
        if (skinView == null) {
            skinView = new SkinView(view, new ArrayList<SkinAttr>());
            mSkinViews.put(view, skinView);
        }
        for (SkinAttr attr : attrs) {
            // An attribute with the same attrName replaces the old one, so adding a second
            // background entry leaves one background attribute, the newest.
            Iterator<SkinAttr> it = skinView.attrs.iterator();
            while (it.hasNext()) {
                SkinAttr old = it.next();
                if (old.attrName != null && old.attrName.equals(attr.attrName)) it.remove();
            }
            skinView.attrs.add(attr);
        }
        return skinView;
    }

    @Override
    public SkinView addSkinView(View view, String attrName, String resEntryName, String resTypeName) {
        SkinAttr attr = SkinAttrSupport.genSkinAttr(attrName, resEntryName, resTypeName);
        if (attr == null) return null;
        return addSkinView(view, Collections.singletonList(attr));
    }

    @Override
    public void removeSkinView(View view) {
        // Drops only this view; its children stay recorded.
        mSkinViews.remove(view);
    }

    @Override
    public void removeAllSkinView(View view) {
        // Walks the whole subtree depth-first and drops each descendant's record too.
        if (view == null) return;
        mSkinViews.remove(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                removeAllSkinView(group.getChildAt(i));
            }
        }
    }

    @Override
    public void tryApplySkinView(View view) {
        SkinView skinView = mSkinViews.get(view);
        if (skinView != null) {
            skinView.apply();
        }
    }

    @Override
    public void addFontChangeView(TextView tv) {
        // Null and already-present views are ignored, so each view appears once.
        if (tv != null && !mFontViews.contains(tv)) mFontViews.add(tv);
    }

    @Override
    public void removeFontChangeView(TextView tv) {
        mFontViews.remove(tv);
    }

    /** Applies the skin in use to every recorded view, then tells the screen. */
    public void applySkin() {
        // Iterates a copy of the values, so the map may change during apply without breaking the
        // loop.
        for (SkinView skinView : new ArrayList<>(mSkinViews.values())) {
            skinView.apply();
        }
        onSkinChanged();
    }

    /** Called after a skin was applied; screens re-tint what their skin attributes don't cover. */
    public void onSkinChanged() {
    }

    @Override
    protected void onDestroy() {
        // Drops the references to this activity's views before it is destroyed.
        mSkinViews.clear();
        mFontViews.clear();
        super.onDestroy();
    }
}
