/*
 * Search screen that places a CourseSearchFragment in the base activity's content container and
 * forwards the typed keyword to it when the search view is clicked. Empty input is ignored.
 * Exceptions during setup or search are reported to the user instead of crashing.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BaseSearchActivity;

public class CourseSearchActivity extends BaseSearchActivity {

    CourseSearchFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * mFragment is kept so that search clicks call doSearch on the same instance that was
     * committed.
     */
    private void initViews() {
        mFragment = new CourseSearchFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(contentId, mFragment);
        ft.commit();
    }

    @OnClick(R.id.nav_search)
    void onSearchViewClick(View v) {
        try {
            String keyword = navInput.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so a keyword made of spaces
            // is still searched.
            if (!TextUtils.isEmpty(keyword)) {
                mFragment.doSearch(keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
