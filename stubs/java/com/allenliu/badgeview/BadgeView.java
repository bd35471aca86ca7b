// Stand-in for BadgeView (com.allenliu.badgeview), which no registry serves. Builds a small count
// drawn over a corner of another view: bind() puts the target in a frame (in its place in its
// parent) and lays the badge over it at the given gravity; binding again to the same view
// replaces the badge. Shape 1 is a circle, any other a rounded box. Sizes in dp, text size in sp.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView {
    private static final int SHAPE_CIRCLE = 1;
    private static final Object BADGE_TAG = new Object();
    private final Context mContext;
    private int mTextColor = Color.WHITE;
    private int mTextSizeSp = 10;
    private int mWidthDp = 20, mHeightDp = 20;
    private int mBackgroundColor = Color.RED;
    private int mShape = SHAPE_CIRCLE;
    private int mGravity = Gravity.TOP | Gravity.END;
    private int mCount;

    BadgeView(Context context) {
        mContext = context;
    }

    public BadgeView setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        mBackgroundColor = color;
        return this;
    }

    public BadgeView setTextSize(int sp) {
        mTextSizeSp = sp;
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        mCount = count;
        return this;
    }

    public BadgeView setShape(int shape) {
        mShape = shape;
        return this;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    public BadgeView bind(View target) {
        TextView badge = new TextView(mContext);
        badge.setTag(BADGE_TAG);
        badge.setGravity(Gravity.CENTER);
        badge.setIncludeFontPadding(false);
        badge.setTextColor(mTextColor);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        badge.setText(String.valueOf(mCount));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBackgroundColor);
        if (mShape == SHAPE_CIRCLE) {
            bg.setShape(GradientDrawable.OVAL);
        } else {
            bg.setCornerRadius(dp(Math.min(mWidthDp, mHeightDp)) / 2f);
        }
        badge.setBackground(bg);

        FrameLayout frame;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout && parent.getTag() == BADGE_TAG) {
            frame = (FrameLayout) parent;
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i).getTag() == BADGE_TAG) frame.removeViewAt(i);
            }
        } else {
            frame = new FrameLayout(mContext);
            frame.setTag(BADGE_TAG);
            if (parent != null) {
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                int index = parent.indexOfChild(target);
                parent.removeView(target);
                parent.addView(frame, index, lp);
            }
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(badge, new FrameLayout.LayoutParams(dp(mWidthDp), dp(mHeightDp), mGravity));
        return this;
    }
}
