/*
 * A horizontally scrolling row of equal-width tabs whose indicator and selected background are
 * painted by a pluggable SlidingTabStyle. Tabs come from newTab, are configured through chained
 * setters that rebuild their TabView, and are added into TabStrip, the scroll view's only child,
 * with a position equal to their index at insertion. selectTab is the one path for a selection
 * change: it marks views selected, notifies listeners, moves a linked ViewPager and repaints the
 * strip. setupWithViewPager rebuilds the tabs from the pager's adapter and keeps both selections
 * in step.
 */
package me.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width whose selection indicator is painted by a SlidingTabStyle (a bar
 * under the selected tab, or a raised card), with the colours the style sets.
 */
public class StyleTabLayout extends HorizontalScrollView {

    /** One tab: an icon and a text, or a custom view (its android.R.id.icon and text1 get them). */
    public static final class Tab {
        private final StyleTabLayout mParent;
        private final TabView mView;
        private Drawable mIcon;
        private CharSequence mText;
        private View mCustomView;
        private Object mTag;
        /**
         * Stays -1 until addTab sets it to the tab's index. Positions are never renumbered,
         * because tabs are only appended or all cleared together.
         */
        private int mPosition = -1;

        private Tab(StyleTabLayout parent) {
            mParent = parent;
            // Each tab owns one TabView for its whole life, and its constructor already calls
            // update while the icon and text are still null.
            mView = new TabView(parent.getContext(), this);
        }

        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            // Each setter rebuilds the view at once, so the calls can be chained in any order,
            // before or after addTab.
            mView.update();
            return this;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.update();
            return this;
        }

        public Tab setText(int resId) {
            return setText(mParent.getResources().getText(resId));
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            mView.update();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            // The view is inflated with the TabView as parent only for its layout params and is
            // not attached; update adds it.
            return setCustomView(LayoutInflater.from(mParent.getContext()).inflate(layoutResId, mView, false));
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            // Compares positions, so it reads the current selection without holding a reference to
            // the selected tab.
            return mParent.getSelectedTabPosition() == mPosition;
        }
    }

    /**
     * Called from selectTab: onTabUnselected for the previous tab comes before onTabSelected for
     * the new one, and onTabReselected comes alone when the selected tab is chosen again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * A vertical icon-over-text view for one tab, and a click on it selects that tab.
     */
    private static class TabView extends LinearLayout {
        private final Tab mTab;
        private final ImageView mIconView;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mIconView = new ImageView(context);
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setMaxLines(1);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTab.select();
                }
            });
            update();
        }

        void update() {
            // Starts from an empty view and adds back only what the tab currently has, so update
            // may run any number of times.
            removeAllViews();
            ImageView icon = mIconView;
            TextView text = mTextView;
            if (mTab.mCustomView != null) {
                // addView throws when the view already has a parent, so the custom view is first
                // detached from any previous one.
                if (mTab.mCustomView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mTab.mCustomView.getParent()).removeView(mTab.mCustomView);
                }
                addView(mTab.mCustomView);
                View i = mTab.mCustomView.findViewById(android.R.id.icon);
                View t = mTab.mCustomView.findViewById(android.R.id.text1);
                // A custom view gets the icon and text only through children with ids
                // android.R.id.icon and android.R.id.text1. Without them these stay null and
                // nothing is set.
                icon = i instanceof ImageView ? (ImageView) i : null;
                text = t instanceof TextView ? (TextView) t : null;
            } else {
                // Without a custom view, the icon view is added only when there is an icon, while
                // the text view is always added.
                if (mTab.mIcon != null) addView(mIconView);
                addView(mTextView);
            }
            if (icon != null) {
                icon.setImageDrawable(mTab.mIcon);
                icon.setVisibility(mTab.mIcon != null ? VISIBLE : GONE);
            }
            if (text != null) {
                text.setText(mTab.mText);
                // Until setTabTextColors is called the text keeps the TextView's default colour.
                // The list switches on the selected state that selectTab sets on the TabView,
                // which passes it to its children.
                if (mTab.mParent != null && mTab.mParent.mTabTextColors != null) {
                    text.setTextColor(mTab.mParent.mTabTextColors);
                }
            }
        }
    }

    /** The strip of tab views; the style paints the indicator over it. */
    private class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // Clears the will-not-draw flag that LinearLayout sets by default, so the strip counts
            // as drawing content of its own.
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The style paints first, so the indicator or selected card lies beneath the tab
            // views. With no style only the tabs are drawn.
            if (mSlidingTabStyle != null) mSlidingTabStyle.draw(canvas);
            super.dispatchDraw(canvas);
        }
    }

    private final TabStrip mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private SlidingTabStyle mSlidingTabStyle;
    private ColorStateList mTabTextColors;
    /**
     * In pixels. The constructor sets 2 dp converted for the screen, for example 4 px at density
     * 2.
     */
    private int mIndicatorHeight;
    private int mIndicatorColor;
    /**
     * Both colours stay 0, a transparent ARGB value, until they are set, and the style reads them
     * through the getters.
     */
    private int mTabSelectedBackgroundColor;
    /**
     * Set only by setupWithViewPager. While it is null, selecting a tab moves no pager.
     */
    private ViewPager mViewPager;

    public StyleTabLayout(Context context) {
        this(context, null);
    }

    public StyleTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the scroll view's width, so the zero-width
        // weighted tabs share that width instead of collapsing.
        setFillViewport(true);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mStrip = new TabStrip(context);
        // super.addView places the strip as the scroll view's single child, and the tabs go into
        // the strip.
        super.addView(mStrip, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // Only the first tab added is selected automatically.
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share, so 4 tabs in a 1080 px strip get
        // 270 px each.
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) selectTab(tab);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.mPosition : -1;
    }

    /** The view of the selected tab, or null. */
    public View getSelectedTab() {
        return mSelectedTab != null ? mSelectedTab.mView : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        // Choosing the selected tab again only reports a reselect: nothing is repainted and the
        // pager is left alone.
        if (old == tab) {
            // Each loop walks a copy, so a listener may add listeners while it is being called
            // without a ConcurrentModificationException.
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(tab);
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) t.mView.setSelected(t == tab);
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabUnselected(old);
        }
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabSelected(tab);
        // The pager is moved only when it is not already on the tab's page, and the page listener
        // below skips the tab that is already selected, so the two never call each other back and
        // forth.
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        // Repaints so the style draws the indicator at the new tab's bounds.
        mStrip.invalidate();
    }

    /** One tab per page of the pager, titled by the adapter; tab and page selection follow each other. */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The old tabs are dropped without listener calls, and mSelectedTab is reset so the tab
        // for the pager's current page is selected, with notification, as it is added.
        mTabs.clear();
        mStrip.removeAllViews();
        mSelectedTab = null;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Only the tab at the pager's current item is selected, and an empty or missing
                // adapter leaves no tab selected.
                addTab(newTab().setText(adapter.getPageTitle(i)), i == viewPager.getCurrentItem());
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // Skipping the already selected tab keeps a page change started by selectTab from
                // firing a reselect.
                if (tab != null && tab != mSelectedTab) selectTab(tab);
            }
        });
    }

    public void setSlidingTabStyle(SlidingTabStyle style) {
        mSlidingTabStyle = style;
        mStrip.invalidate();
    }

    public int getIndicatorLeft() {
        // These are the selected TabView's bounds in strip coordinates, the same canvas the style
        // draws on, and -1 when nothing is selected.
        return mSelectedTab != null ? mSelectedTab.mView.getLeft() : -1;
    }

    public int getIndicatorRight() {
        return mSelectedTab != null ? mSelectedTab.mView.getRight() : -1;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        mStrip.invalidate();
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        mStrip.invalidate();
    }

    public void setTabBackgroundColor(int color) {
        // Sets this scroll view's own background, which lies behind the strip and the indicator.
        setBackgroundColor(color);
    }

    public int getTabSelectedBackgroundColor() {
        return mTabSelectedBackgroundColor;
    }

    public void setTabSelectedBackgroundColor(int color) {
        mTabSelectedBackgroundColor = color;
        mStrip.invalidate();
    }

    /** Text colours of the tabs: [normal], and [selected] for the selected tab. */
    public void setTabTextColors(int normal, int selected) {
        // States are matched in order, so the selected entry must come before the empty catch-all:
        // a selected tab view gets the selected colour and every other view gets normal.
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selected, normal});
        // Existing tabs are rebuilt to apply the list, and tabs created later read it in update.
        for (Tab t : mTabs) t.mView.update();
    }
}
