/*
 * Hosts a CourseListFragment for the single CourseTag read from the intent's "extra_data" extra,
 * and uses the tag name as the title. onCreate sets the layout and binds views before initViews
 * places the fragment into grp_content. Any exception along the way goes to
 * AppUtil.onActivityLoadError.
 */
package ucux.live.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.CourseTag;

public class CourseListActivity extends BaseActivityWithSkin {

    @BindView(R.id.navTitle)
    TextView tvTitle;

    CourseTag mCourseTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_replace_to_fragment);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);

            Intent intent = getIntent();
            // If the extra is absent, mCourseTag is null and initViews throws, which the catch
            // passes to the load-error handler.
            mCourseTag = (CourseTag) intent.getSerializableExtra("extra_data");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Re-applies the themed status bar colour whenever the skin changes.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText(mCourseTag.getTagName());
        Fragment fragment = CourseListFragment.newInstance(mCourseTag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.grp_content, fragment);
        ft.commit();
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        finish();
    }
}
