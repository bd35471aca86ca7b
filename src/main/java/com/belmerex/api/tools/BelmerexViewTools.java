/*
 * Sizes views by writing layout params and calling setLayoutParams so the values take effect: one
 * method edits whatever params the view has, the other gives the child new params of the parent's
 * kind with a rounded size and left and top margins.
 */
package com.belmerex.api.tools;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Sizes and places views in pixels.
 */
public class BelmerexViewTools {

    /**
     * Gives the view a fixed width and height, keeping its other layout settings.
     */
    public static void changeViewFrameSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet given params gets plain ones, which hold no margins.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Places child inside parent on the rectangle rect (pixels, relative to parent).
     */
    public static void changeViewFrameSize(ViewGroup parent, View child, RectF rect) {
        // Each value is rounded on its own: a rect from 10.4 to 110.6 gives left 10 and width 100.
        int width = Math.round(rect.width());
        int height = Math.round(rect.height());
        int left = Math.round(rect.left);
        int top = Math.round(rect.top);
        ViewGroup.LayoutParams params;
        // Params match the parent's type so it reads the margins; being new, they drop older
        // settings such as RelativeLayout rules.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            params = lp;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            params = lp;
        } else {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            params = lp;
        }
        child.setLayoutParams(params);
    }
}
