package easy.app.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One page of a MultiStateView: a view inflated from a layout, known by its page type. With
 * lazyInflate the layout is inflated when the page is first shown.
 */
public class EasyPageView {

    protected final Context mContext;
    protected View mContentView;
    private final int mLayoutRes;
    private final int mPageViewType;

    public EasyPageView(Context context, int layoutRes, boolean lazyInflate, int pageViewType) {
        mContext = context;
        mLayoutRes = layoutRes;
        mPageViewType = pageViewType;
        if (!lazyInflate) {
            getContentView();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
        }
        return mContentView;
    }

    public int getPageViewType() {
        return mPageViewType;
    }

    /** Makes the page visible. */
    public void showPageView() {
        getContentView().setVisibility(View.VISIBLE);
    }

    public void hidePageView() {
        if (mContentView != null) mContentView.setVisibility(View.GONE);
    }

    public boolean isPageViewShown() {
        return mContentView != null && mContentView.getVisibility() == View.VISIBLE;
    }
}
