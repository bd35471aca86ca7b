package com.fenrovio.integration.swipelayout;

import com.daimajia.swipe.SwipeLayout;

/**
 * Puts a recycled row's swipe layout back in its row's state (open or closed) each time it is
 * laid out.
 */
public class SwipeItemLayoutListener implements SwipeLayout.OnLayout {

    private long mPrimaryKey;
    private final SwipeItemManger mManger;

    public SwipeItemLayoutListener(long primaryKey, SwipeItemManger manger) {
        mPrimaryKey = primaryKey;
        mManger = manger;
    }

    public void setPrimaryKey(long primaryKey) {
        mPrimaryKey = primaryKey;
    }

    @Override
    public void onLayout(SwipeLayout v) {
        if (mManger.isOpen(mPrimaryKey)) {
            v.open();
        } else {
            v.close();
        }
    }
}
