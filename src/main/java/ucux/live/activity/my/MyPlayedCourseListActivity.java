/*
 * Screen that hosts MyPlayedCourseListFragment as its content under a fixed navigation title, and
 * colors the status bar from the theme on creation and again on each skin change.
 */
package ucux.live.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class MyPlayedCourseListActivity extends BaseReplaceToFragmentActivity {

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
        return new MyPlayedCourseListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "观看记录";
    }
}
