/*
 * Shows the loading page (state 2), the only page type that fades both in and out. showPage keeps
 * the layout's own text unless a non-empty loading message was set, and hidePageForce lets
 * StateLayout.hideLoading hide the view without a state check.
 */
package me.statelayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import self.lucio.component.R;

class LoadingPage extends StatePage {

    private final TextView mTvLoading;

    public LoadingPage(View view, StateLayout container) {
        super(view, container);
        mTvLoading = (TextView) view.findViewById(R.id.msg_loading);
    }

    @Override
    protected boolean enableAnimationIn() {
        return true;
    }

    @Override
    protected boolean enableAnimationOut() {
        return true;
    }

    @Override
    protected int getState() {
        return 2;
    }

    @Override
    protected void showPage() {
        if (mStateInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(mStateInfo.getLoadingMessage())) {
            mTvLoading.setText(mStateInfo.getLoadingMessage());
        }

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hidePage() {
        // Called from the out-animation's end callback, after setState has already moved the
        // container to the next state, so the view disappears only when the fade ends.
        if (mContainer.getState() != getState() && hideOnSwitchOut()) {
            mView.setVisibility(View.GONE);
        }
    }

    protected void hidePageForce() {
        mView.setVisibility(View.GONE);
    }

}
