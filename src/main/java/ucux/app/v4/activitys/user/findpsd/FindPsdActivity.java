/*
 * Hosts the password recovery steps. It reads the account passed through newIntent and shows
 * FindPsdTypeFragment as the first step in the container view. Through the StepFragmentContainer
 * methods it lends its navigation title and right-hand action view to each step fragment, so every
 * step can set its own title and next button.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.v4.activitys.BackStackActivity;
import ucux.app.v4.activitys.user.StepFragment;

/**
 * 找回密码，分步进行：每步点“下一步”先校验数据，成功则进入下一步，失败则停留在当前页面。
 */

public class FindPsdActivity extends BackStackActivity
        implements StepFragment.StepFragmentContainer {

    private static final String EXTRA_ACCOUNT = "arg_param_account";

    public static Intent newIntent(Context context, String account){
        Intent it = new Intent(context, FindPsdActivity.class);
        it.putExtra(EXTRA_ACCOUNT, account);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psd);

        applyThemeColorStatusBar();

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first step gets the account from the launching intent. If the extra was never set,
        // getStringExtra passes null.
        applyFragment(FindPsdTypeFragment.class,
                FindPsdTypeFragment.newArguments(getIntent().getStringExtra(EXTRA_ACCOUNT)));
    }

    /**
     * Recolours the status bar again when the skin changes, repeating the call made in onCreate.
     */
    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }

    @Override
    protected int getContainerViewId() {
        return R.id.container;
    }

    @Override
    public TextView getTitleTextView() {
        return (TextView)findViewById(ucux.bl.R.id.navTitle);
    }

    @Override
    public TextView getNextActionView(){
        return (TextView)findViewById(R.id.navMore);
    }
}
