/*
 * Hosts the Q&A management screen. The base class places the fragment from getContentFragment
 * under a navigation bar titled by getNavigationTitle. The status bar is tinted on creation and
 * again on every skin change. Activity results are passed straight to the first fragment the
 * manager holds.
 */
package ucux.live.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * 答疑管理
 */
public class CourseCmtManagerActivity extends BaseReplaceToFragmentActivity {

    public CourseCmtManagerActivity() {
        super();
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
        return CourseCmtManagerFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "答疑管理";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The null-or-empty check keeps get(0) from failing when no fragment is attached yet; only
        // the fragment at index 0 receives the result.
        if (!Util_collectionKt.isNullOrEmpty(fragments)) {
            Fragment fragment = fragments.get(0);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
