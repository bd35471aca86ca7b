/*
 * Supplies CourseMoreHotListFragment and the "热播课程" title to BaseReplaceToFragmentActivity, and
 * applies the themed status bar colour on create and on every skin change.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * 更多热播课程,基于{@link BaseReplaceToFragmentActivity}
 */
public class CourseMoreHotActivity extends BaseReplaceToFragmentActivity {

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
        return new CourseMoreHotListFragment();
    }

    @Override
    protected String getNavigationTitle() {
        return "热播课程";
    }
}
