package com.fenrovio.android.widget;

/**
 * Lets a list decide about the dividers of ItemDecorationLinearColor: before the first item, after
 * the last one, and which position is the last.
 */
public class ItemDecorationLinearCallback {

    public boolean drawBeginningDivider() {
        return false;
    }

    public boolean drawEndingDivider() {
        return false;
    }

    public boolean isLastChildLayoutPosition(int position) {
        return false;
    }
}
