/*
 * Fills and shows the error page (state 4) from the StateInfo set by StatePage.switchToError: an
 * image, a message and a retry button, each hidden when its value is absent. Switching out hides
 * those three children but leaves the page view visible.
 */
package me.statelayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import self.lucio.component.R;

class ErrorPage extends StatePage {

    private final ImageView mIvError;
    private final TextView mTvError;
    private final Button mBtnRetry;

    public ErrorPage(View view, StateLayout container) {
        super(view, container);
        mIvError = (ImageView) view.findViewById(R.id.draw_error);
        mTvError = (TextView) view.findViewById(R.id.msg_error);
        mBtnRetry = (Button) view.findViewById(R.id.do_retry);
    }

    @Override
    protected int getState() {
        return 4;
    }

    @Override
    protected void showPage() {
        if (mStateInfo == null) {
            return;
        }
        // The button appears only when a listener was supplied, e.g.
        // StateLayout.retryClickListener(l) called before showError(); its label comes from
        // retryText.
        mBtnRetry.setVisibility(mStateInfo.getRetryClickListener() == null ? View.GONE : View.VISIBLE);
        mBtnRetry.setOnClickListener(mStateInfo.getRetryClickListener());
        mBtnRetry.setText(mStateInfo.getRetryText());
        mTvError.setVisibility(TextUtils.isEmpty(mStateInfo.getErrorMessage()) ? View.GONE : View.VISIBLE);
        mTvError.setText(mStateInfo.getErrorMessage());
        mIvError.setVisibility(mStateInfo.getErrorDrawRes() == 0 ? View.GONE : View.VISIBLE);
        mIvError.setImageResource(mStateInfo.getErrorDrawRes());
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hidePage() {
        // The container's state was already changed by setState before the switch, so nothing is
        // hidden while the error state is still current.
        if (mContainer.getState() != getState() && hideOnSwitchOut()) {
            mTvError.setVisibility(View.GONE);
            mBtnRetry.setVisibility(View.GONE);
            mIvError.setVisibility(View.GONE);
        }
    }

}
