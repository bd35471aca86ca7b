/*
 * Screen that hosts MySubscribeCourseListFragment as its content under a fixed navigation title.
 * It colors the status bar from the theme when created and recolors it whenever the skin changes.
 */
package ucux.live.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class MySubscribeCourseListActivity extends BaseReplaceToFragmentActivity {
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
        return new MySubscribeCourseListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的订阅";
    }
}
