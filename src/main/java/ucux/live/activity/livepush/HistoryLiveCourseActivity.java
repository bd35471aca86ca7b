/*
 * Hosts HistoryLiveCourseFragment under a fixed navigation title and applies the theme color to
 * the status bar on creation and again whenever the skin changes.
 */
package ucux.live.activity.livepush;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class HistoryLiveCourseActivity extends BaseReplaceToFragmentActivity {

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
        return new HistoryLiveCourseFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "以往课程";
    }
}
