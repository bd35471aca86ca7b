/*
 * Builds skin-aware colors, state lists and drawables by resolving resources through SkinUtil, and
 * registers skin attributes for views with a skin delegate. The selected and pressed state lists
 * share one pattern: the negated state, the state itself, then an empty catch-all that falls back
 * to the default. Background drawables are either gradients built from two skin colors or plain
 * skin drawables.
 */
package ucux.frame.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;
import easy.skin.attr.TabLayoutSelectedTextColorAttr;
import easy.skin.impl.ISkinDelegate;

import java.util.Collections;
import java.util.List;

import ucux.frame.FrameApp;
import ucux.frame.R;
import ucux.frame.manager.skinattr.UserTopBackgroundAttr;
import ucux.lib.util.SkinUtil;

public class SkinRes {


    /**
     * Resolves against the application instance from FrameApp, so no caller context is needed.
     */
    public static int getThemeTextColor() {
       return getThemeTextColor(FrameApp.instance());
    }

    @Deprecated
    public static int getThemeTextColor(Context context) {
        return SkinUtil.getColor(context, R.color.skin_color_primary_text);
    }


    public static ColorStateList buildSelectColorStateList(Context context, @ColorRes int def, @ColorRes int select) {

        int defColorId = SkinUtil.getColor(context, def);
        int focusColorId = SkinUtil.getColor(context, select);
        // Colors are listed in the same order as the state specs below, with the default repeated
        // for the catch-all.
        int[] res = {defColorId, focusColorId, defColorId};


        // ColorStateList returns the color of the first spec that matches, and the empty last spec
        // matches any state. So a selected view gets the select color and every other view gets
        // the default.
        int[][] state = {{-android.R.attr.state_selected},
                {android.R.attr.state_selected}, {}};

        return new ColorStateList(state, res);
    }

    public static StateListDrawable buildSelectStateListDrawable(Context context, @DrawableRes int defRes, @DrawableRes int focusRes) {

        // StateListDrawable also uses the first state that matches, in the order added, so the
        // selected drawable has to be added before the empty catch-all.
        int[][] state = {{-android.R.attr.state_selected},
                {android.R.attr.state_selected}, {}};

        StateListDrawable drawable = new StateListDrawable();

        Drawable defDrawabe = SkinUtil.getDrawable(context, defRes);
        Drawable focusDrawable = SkinUtil.getDrawable(context, focusRes);
        drawable.addState(state[0], defDrawabe);
        drawable.addState(state[1], focusDrawable);
        drawable.addState(state[2], defDrawabe);

        return drawable;
    }


    public static ColorStateList buildMainTabSelectColorState(Context context) {


        return buildSelectColorStateList(context, R.color.skin_home_tab_tint, R.color.skin_home_tab_tint_focus);
    }


    public static StateListDrawable buildMainTabSelectDrawableState(Context context, @DrawableRes int defRes, @DrawableRes int focusRes) {
        return buildSelectStateListDrawable(context, defRes, focusRes);
    }

    public static ColorStateList buildGrayToThemeForSelect(Context context) {


        // Gives the same result as buildMainTabSelectColorState: the home-tab tint normally and
        // the focused tint when selected.
        return buildMainTabSelectColorState(context);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return SkinUtil.getDrawable(context, drawableRes);
    }

    public static Drawable buildMineBgDrawable(Context context) {
        Drawable bgDrawable;
        // The skin config integer picks the style. 0 builds a gradient from the start color to the
        // end color, and any other value uses the skin drawable.
        final int type = SkinUtil.getInteger(context, R.integer.skin_config_uinfo_top_bg_style);

        if (type == 0) {
            final int startColor = SkinUtil.getColor(context,R.color.skin_uinfo_top_bg_start_color);
            final int endColor = SkinUtil.getColor(context,R.color.skin_uinfo_top_bg_end_color);
            final int colors[] = {startColor, endColor};
            // BL_TR runs the gradient from the bottom-left corner to the top-right.
            bgDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);


        } else {
            bgDrawable = SkinUtil.getDrawable(context, R.drawable.skin_uinfo_top_bg);

        }

        return bgDrawable;
    }


    public static void applyUserTopBgSkinAttr(ISkinDelegate delegate, View view, boolean immediately) {
        UserTopBackgroundAttr skinAttr = new UserTopBackgroundAttr();
        List<SkinAttr> skinAttrs = Collections.singletonList((SkinAttr) skinAttr);
        // The delegate receives the view with its single top-background attribute. Because the
        // delegate may return null, apply is called only when a SkinView came back and the caller
        // asked for it now.
        SkinView skinView = delegate.addSkinView(view, skinAttrs);

        if (immediately && skinView != null) {
            skinView.apply();
        }


    }


    private static void setUserTopBgRadio(View view) {

        // Sets the height to half the screen width, so a 1080 px wide screen gives 1080 × 540. The
        // view must already have layout params, because they are changed in place and set back.
        int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / 2f);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);

    }


    public static Drawable buildChatBgDrawable(Context context) {
        final int startColor = SkinUtil.getColor(context, R.color.skin_chat_msg_bg_start_color);
        final int endColor = SkinUtil.getColor(context, R.color.skin_chat_msg_bg_end_color);

        final int colors[] = {startColor, endColor};

        // The start color is at the top and the end color at the bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    public static StateListDrawable buildPressedStateListDrawable(Context context, int def, int press){

        // Uses the same ordering as the selected lists: unpressed, pressed, then the empty
        // catch-all with the default drawable.
        int[][] state = {{-android.R.attr.state_pressed},
                {android.R.attr.state_pressed}, {}};

        StateListDrawable drawable = new StateListDrawable();

        Drawable defDrawabe = SkinUtil.getDrawable(context, def);
        Drawable focusDrawable = SkinUtil.getDrawable(context, press);
        drawable.addState(state[0], defDrawabe);
        drawable.addState(state[1], focusDrawable);
        drawable.addState(state[2], defDrawabe);

        return drawable;

    }


    /**
     * The attribute targets tabSelectedTextColor and refers to the resource by its entry and type
     * name instead of its numeric id.
     */
    public static SkinAttr buildTabLayoutSelectedTextColor(Context context,int id){
        TabLayoutSelectedTextColorAttr attr = new TabLayoutSelectedTextColorAttr();

        attr.attrName  = "tabSelectedTextColor";
        attr.resEntryName = SkinUtil.getResourceEntryName(context,id);
        attr.resTypeName = SkinUtil.getResourceTypeName(context,id);

        return attr;

    }


}
