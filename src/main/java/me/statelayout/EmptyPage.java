/*
 * Fills and shows the empty page (state 3) from the StateInfo that StatePage.switchToEmpty sets,
 * hiding the message and the image when either is unset. Switching out hides only those two
 * children, so the page view itself stays visible.
 */
package me.statelayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import self.lucio.component.R;

class EmptyPage extends StatePage {

    private final ImageView mIvEmpty;
    private final TextView mTvEmpty;

    public EmptyPage(View view, StateLayout container) {
        super(view, container);
        mIvEmpty = (ImageView) view.findViewById(R.id.draw_empty);
        mTvEmpty = (TextView) view.findViewById(R.id.msg_empty);
    }

    @Override
    protected int getState() {
        return 3;
    }

    @Override
    protected void showPage() {
        // Without a StateInfo the page is left as it is and is not made visible.
        if (mStateInfo == null) {
            return;
        }
        mTvEmpty.setVisibility(TextUtils.isEmpty(mStateInfo.getEmptyMessage()) ? View.GONE : View.VISIBLE);
        mTvEmpty.setText(mStateInfo.getEmptyMessage());
        mIvEmpty.setVisibility(mStateInfo.getEmptyDrawRes() == 0 ? View.GONE : View.VISIBLE);
        mIvEmpty.setImageResource(mStateInfo.getEmptyDrawRes());
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hidePage() {
        // StateLayout.setState runs before the switch, so the container already holds the new
        // state here; this test is false only while state 3 is still current.
        if (mContainer.getState() != getState() && hideOnSwitchOut()) {
            mTvEmpty.setVisibility(View.GONE);
            mIvEmpty.setVisibility(View.GONE);
        }
    }

}
