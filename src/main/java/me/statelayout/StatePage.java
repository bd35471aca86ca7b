/*
 * Base for the four pages, each wrapping one view and a reference to its StateLayout. StateLayout
 * calls a switchTo method on the current page; that method looks up the target page, gives it its
 * StateInfo and runs switchView, which hides the current page and shows the target, animated when
 * the layout allows it and the page opts in.
 */
package me.statelayout;

import android.view.View;
import android.view.animation.Animation;

abstract class StatePage {

    protected StateLayout mContainer;
    protected StateInfo mStateInfo;

    protected View mView;

    public StatePage(View view, StateLayout container) {
        this.mView = view;
        this.mContainer = container;
    }

    public View getView() {
        return mView;
    }

    public void setStateInfo(StateInfo info) {
        this.mStateInfo = info;
    }

    protected final void switchToContent() {
        StatePage contentPage = mContainer.getContentPage();
        if (contentPage == null) {
            throw new IllegalStateException("you should supply a content page first");
        }

        switchView(contentPage, this);
    }

    protected final void switchToEmpty(StateInfo stateInfo) {
        StatePage emptyPage = mContainer.getEmptyPage();
        // Throws when the layout had no empty attribute, so no empty page was inflated.
        if (emptyPage == null) {
            throw new IllegalStateException("you should supply an empty page first");
        }

        // The StateInfo must be stored before switchView, because showPage reads it and returns
        // early when it is null.
        emptyPage.setStateInfo(stateInfo);
        switchView(emptyPage, this);
    }

    protected final void switchToError(StateInfo stateInfo) {
        StatePage errorPage = mContainer.getErrorPage();
        if (errorPage == null) {
            throw new IllegalStateException("you should supply an error page first");
        }

        errorPage.setStateInfo(stateInfo);
        switchView(errorPage, this);
    }

    protected final void switchToLoading(StateInfo stateInfo) {
        StatePage loadingPage = mContainer.getLoadingPage();
        if (loadingPage == null) {
            throw new IllegalStateException("you should supply a loading page first");
        }

        loadingPage.setStateInfo(stateInfo);
        switchView(loadingPage, this);
    }

    protected abstract int getState();

    protected abstract void showPage();

    protected abstract void hidePage();

    /**
     * Checked by the empty, error and loading hidePage; ContentPage returns false but its hidePage
     * does not consult it.
     */
    protected boolean hideOnSwitchOut() {
        return true;
    }

    protected boolean enableAnimationIn() {
        return false;
    }

    protected boolean enableAnimationOut() {
        return false;
    }

    private final void switchView(final StatePage inPage, final StatePage outPage) {
        if (inPage != null && outPage != null) {
            // Cancels any animation still running on either view from an earlier switch.
            inPage.getView().clearAnimation();
            outPage.getView().clearAnimation();
            if (mContainer.isAnimationEnabled()) {
                Animation outAnim = mContainer.createOutAnimation();
                // With an out animation the hide waits for it to end, so the outgoing view stays
                // visible while fading.
                outAnim.setAnimationListener(new DefaultAninationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        outPage.hidePage();
                    }
                });

                if (outPage.enableAnimationOut()) {
                    outPage.getView().startAnimation(outAnim);
                } else {
                    outPage.hidePage();
                }

                Animation inAnim = mContainer.createInAnimation();
                // The incoming page is shown at once, so during a fade both views are visible,
                // with the new one on top after moveViewToFirst.
                inPage.showPage();
                if (inPage.enableAnimationIn()) {
                    inPage.getView().startAnimation(inAnim);
                }
            } else {
                outPage.hidePage();
                inPage.showPage();
            }
        }
    }

}
