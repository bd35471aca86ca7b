/*
 * Hosts MyOrderListFragment under the title 我的订单, tinting the status bar to the theme color on
 * creation and on each skin change; newIntent builds the explicit intent that opens it.
 */
package ucux.live.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class MyOrderListActivity extends BaseReplaceToFragmentActivity {
    /**
     * The intent carries no extras, so a context is all a caller needs to start this screen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyOrderListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return new MyOrderListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的订单";
    }
}
