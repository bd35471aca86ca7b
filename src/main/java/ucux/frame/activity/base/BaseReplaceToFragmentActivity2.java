/*
 * Hosts one fragment under a title bar with back and more views. navMore shows the text from
 * getNavigationMoreText, empty by default, and its clicks call onNavMoreClick, a no-op that
 * subclasses may override and that may throw. Back and more clicks share one listener that
 * dispatches by view id and shows any exception from either handler through
 * AppUtil.showExceptionMsg.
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

/**
 * Like BaseReplaceToFragmentActivity, but with a nav "more" button.
 */
public abstract class BaseReplaceToFragmentActivity2 extends BaseActivityWithSkin {

    protected TextView navBack;
    protected TextView navTitle;
    protected TextView navMore;

    protected int layoutId = R.layout.activity_replace_to_fragment2;
    protected int contentId = R.id.grp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Restored before onCreateActivity, so after recreation the saved layout and container
            // replace the field defaults.
            if (savedInstanceState != null) {
                layoutId = savedInstanceState.getInt("extra_data1");
                contentId = savedInstanceState.getInt("extra_data2");
            }

            // Exceptions anywhere in layout or view setup go to AppUtil.onActivityLoadError.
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
    protected String getNavigationMoreText(){
        return "";
    }

    protected void setNavigationTitle(String title){
        navTitle.setText(title);
    }

    protected void setNavigationMoreText(String moreText){
        navMore.setText(moreText);
    }

    protected abstract Fragment getContentFragment();

    protected void preInitViews(){
        navTitle = (TextView)findViewById(R.id.navTitle);
        navBack = (TextView)findViewById(R.id.navBack);
        navMore = (TextView)findViewById(R.id.navMore);

        // myClickListener is a field initializer, so it is already set when onCreate reaches this
        // point.
        navBack.setOnClickListener(myClickListener);
        navMore.setOnClickListener(myClickListener);
    }

    protected void initViews(){

        // Views must be found first; the two setters that follow write to navTitle and navMore.
        preInitViews();

        setNavigationTitle(getNavigationTitle());
        setNavigationMoreText(getNavigationMoreText());

        Fragment fragment = getContentFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes the fragment restored after recreation, so only the new one, which
        // subclasses keep and use, is in the container.
        ft.replace(contentId, fragment);
        ft.commit();

    }

    protected void onNavBackClick(){
        this.finish();
    }

    /**
     * Exceptions thrown here are caught by myClickListener and shown to the user, so overrides may
     * throw instead of handling errors.
     */
    protected void onNavMoreClick() throws Exception{
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

                // Dispatch is by view id, so only navBack and navMore clicks reach a handler;
                // other views given this listener do nothing.
                if (v.getId() == R.id.navBack) {
                    onNavBackClick();
                }else if (v.getId() == R.id.navMore) {
                    onNavMoreClick();
                }
            }catch (Exception e){
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    };
}
