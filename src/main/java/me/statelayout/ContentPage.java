/*
 * Wraps the layout's first child as the content page (state 1), shown without animation. Its first
 * hide sets it GONE; later hides leave it visible underneath whichever page was brought to the
 * front.
 */
package me.statelayout;

import android.view.View;

class ContentPage extends StatePage {

    private boolean isFistHide = true;

    public ContentPage(View page, StateLayout container) {
        super(page, container);
    }

    @Override
    protected int getState() {
        return 1;
    }

    @Override
    protected boolean enableAnimationIn() {
        return false;
    }

    @Override
    protected boolean hideOnSwitchOut() {
        return false;
    }

    @Override
    protected void showPage() {
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hidePage() {
        if (isFistHide) {
            mView.setVisibility(View.GONE);
            isFistHide = false;
        }
    }

}
