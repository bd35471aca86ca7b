package ms.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Fragment that builds its content view once (onCreateContentView) and hands the same view back
 * when its view is created again, e.g. when a pager brings it back.
 */
public abstract class CacheViewFragment extends Fragment {

    private View mCacheView;

    /** The content view, set before initViews is called. */
    protected View mRootView;

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Called once with a newly created content view to find and set up its child views. */
    protected void initViews(View view) {
    }

    /** Whether the content view is kept and reused; true unless a subclass says otherwise. */
    protected boolean isCacheView() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isCacheView() && mCacheView != null) {
            ViewParent parent = mCacheView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mCacheView);
            }
            return mCacheView;
        }
        View view = onCreateContentView(inflater, container, savedInstanceState);
        mRootView = view;
        initViews(view);
        mCacheView = isCacheView() ? view : null;
        return view;
    }

    @Override
    public void onDestroy() {
        mCacheView = null;
        super.onDestroy();
    }
}
