package ucux.live.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.live.R;

/**
 * Search screen: a bar with back, keyword input and search button above a container (contentId)
 * that the subclass fills with its result fragment.
 */
public abstract class BaseSearchActivity extends BaseActivityWithSkin {

    @BindView(R.id.navTitle)
    protected EditText navInput;
    @BindView(R.id.nav_search)
    protected TextView navSearch;

    protected int contentId = R.id.grp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        ButterKnife.bind(this);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        finish();
    }
}
