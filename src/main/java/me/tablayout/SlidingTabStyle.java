/*
 * Base for strategies that paint a StyleTabLayout's selection indicator. It holds the layout only
 * weakly and forwards each getter and setter to it, so the layout remains the single owner of
 * indicator bounds, height and colours. Subclasses read these values again on every draw.
 * updateView reads text colours, indicator colour and height, and background colours from skin
 * resources through SkinUtil and pushes them into the layout.
 */
package me.tablayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import java.lang.ref.WeakReference;

import self.lucio.component.R;

import ucux.lib.util.SkinUtil;

public abstract class SlidingTabStyle {
    public static final int TAB_STYLE_DEFAULT = 0;
    public static final int TAB_STYLE_CARTOON = 1;

    /**
     * Weak, so the style does not keep the layout alive; getStyleTabLayout returns null once the
     * layout is collected, and the draw implementations check for that.
     */
    private WeakReference<StyleTabLayout> mTabLayoutRef;
    /**
     * Any value other than TAB_STYLE_CARTOON, including unknown ones, yields the default style.
     */
    public static SlidingTabStyle createTabStyle(StyleTabLayout tabLayout, int which) {
        if (which == TAB_STYLE_CARTOON)
            return new CartoonSlidingTabStyle(tabLayout);
        else
            return new DefaultSlidingTabStyle(tabLayout);
    }

    protected SlidingTabStyle(StyleTabLayout tabLayout) {
        mTabLayoutRef = new WeakReference<StyleTabLayout>(tabLayout);
    }

    protected StyleTabLayout getStyleTabLayout() {
        return mTabLayoutRef.get();
    }

    /**
     * Package-private and abstract, so only classes in this package can implement it.
     */
    abstract void draw(Canvas canvas);

    protected int getTabLayoutHeight() {
        return getStyleTabLayout().getHeight();
    }

    protected int getTabLayoutWidth() {
        return getStyleTabLayout().getWidth();
    }

    protected int getIndicatorLeft() {
        return getStyleTabLayout().getIndicatorLeft();
    }

    protected int getIndicatorRight() {
        return getStyleTabLayout().getIndicatorRight();
    }

    protected int getIndicatorHeight() {
        return getStyleTabLayout().getIndicatorHeight();
    }

    protected void setIndicatorHeight(int indicatorHeight) {
        getStyleTabLayout().setIndicatorHeight(indicatorHeight);
    }

    protected int getIndicatorColor() {
        return getStyleTabLayout().getIndicatorColor();
    }

    protected void setIndicatorColor(int indicatorColor) {
        getStyleTabLayout().setIndicatorColor(indicatorColor);
    }

    public void setTabBackgroundColor(int tabBackgroundColor) {
        getStyleTabLayout().setTabBackgroundColor(tabBackgroundColor);
    }

    /**
     * Takes colour resource ids and resolves them through SkinUtil against the layout's context,
     * whereas the other setters take already-resolved colour values.
     */
    public void setTabTextColors(int defaultTabTextColor, int selectedTabTextColor) {
        getStyleTabLayout().setTabTextColors(SkinUtil.getColor(getContext(), defaultTabTextColor), SkinUtil.getColor(getContext(), selectedTabTextColor));
    }

    public int getTabSelectedBackgroundColor() {
        return getStyleTabLayout().getTabSelectedBackgroundColor();
    }

    public void setTabSelectedBackgroundColor(int tabSelectedBackgroundColor) {
        getStyleTabLayout().setTabSelectedBackgroundColor(tabSelectedBackgroundColor);
    }

    protected Resources getResources() {
        return getStyleTabLayout().getResources();
    }

    protected Context getContext() {
        return getStyleTabLayout().getContext();
    }

    /**
     * Resolves a colour resource id through SkinUtil, so the colour follows the active skin.
     */
    protected int getColor(int colorRes) {
        return SkinUtil.getColor(getStyleTabLayout().getContext(), colorRes);
    }

    protected int getDimension(int dimensionRes) {
        return SkinUtil.getDimensionPixelSize(getStyleTabLayout().getContext(), dimensionRes);
    }

    /**
     * setIndicatorColor goes through the overridable method, so DefaultSlidingTabStyle rebuilds
     * its tinted drawable during this refresh.
     */
    public void updateView() {
        setTabTextColors(R.color.skin_index_tab_text_color, R.color.skin_index_tab_text_color_selected);
        setIndicatorColor(getColor(R.color.skin_index_tab_indicator_color));
        setIndicatorHeight(getDimension(R.dimen.skin_index_tab_indicator_height));
        setTabBackgroundColor(getColor(R.color.skin_index_tab_background));
        setTabSelectedBackgroundColor(getColor(R.color.skin_index_tab_background_selected));
    }
}
