/*
 * Hosts one fragment under a title bar. onCreate inflates layoutId, finds the title and back
 * views, sets the title from getNavigationTitle, and replaces the contentId container with
 * getContentFragment. layoutId and contentId are saved and restored across recreation, so values a
 * subclass assigned survive.
 */
package ucux.frame.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import ucux.frame.R;
import ucux.frame.util.AppUtil;

public abstract class BaseReplaceToFragmentActivity extends BaseActivityWithSkin {

    protected TextView navBack;
    protected TextView navTitle;

    protected int layoutId = R.layout.activity_replace_to_fragment;
    protected int contentId = R.id.grp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Restored before onCreateActivity, so the layout and container used after recreation
            // match those saved in onSaveInstanceState.
            if (savedInstanceState != null) {
                layoutId = savedInstanceState.getInt("extra_data1");
                contentId = savedInstanceState.getInt("extra_data2");
            }

            // Any exception while inflating or building views is reported through
            // AppUtil.onActivityLoadError instead of propagating.
            onCreateActivity(savedInstanceState, layoutId, contentId);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    protected void onCreateActivity(Bundle savedInstanceState, int layoutId, int contentId) {
        setContentView(layoutId);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_data1", layoutId);
        outState.putInt("extra_data2", contentId);
    }

    protected abstract String getNavigationTitle();
    protected void setNavigationTitle(String title){
        navTitle.setText(title);
    }

    protected abstract Fragment getContentFragment();

    protected void preInitViews(){
        navTitle = (TextView)findViewById(R.id.navTitle);
        navBack = (TextView)findViewById(R.id.navBack);

        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBackClick();
            }
        });
    }

    protected void initViews(){

        // preInitViews must run first, since setNavigationTitle writes to navTitle, which is null
        // until found.
        preInitViews();

        setNavigationTitle(getNavigationTitle());

        Fragment fragment = getContentFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace clears whatever fragments already sit in contentId, such as one restored by the
        // FragmentManager, before adding the new one; commit runs the transaction asynchronously.
        ft.replace(contentId, fragment);
        ft.commit();

    }

    protected void onNavBackClick(){
        this.finish();
    }
}
