/*
 * Abstract base for search screens with a list. It inflates a shared layout, binds the list, empty
 * view, loading bar, search view and title to protected fields, and routes clicks on the back
 * button and the search button. Subclasses must implement onSearchClick and may override
 * initViews.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.frame.activity.base.BaseActivityWithSkin;

public abstract class SearchListActivity extends BaseActivityWithSkin implements View.OnClickListener {
    protected ListView mListView;
    protected TextView mEmptyView;
    protected ProgressBar mLoading;
    protected SearchView mSearchView;
    protected TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        applyThemeColorStatusBar();
        findViews();
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

        mLoading = (ProgressBar) findViewById(R.id.loading);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setOnSearchClickListener(this);
        mTvTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        mListView = (ListView) findViewById(ucux.live.R.id.listView);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
    }

    /**
     * Runs at the end of onCreate after findViews, so an override can already use every protected
     * view.
     */
    protected void initViews(){}

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                onBackClick();
            } else if (v.getId() == mSearchView.getSearchBtnId()) {
                onSearchClick();
            }
        }
        catch (Exception ex)
        {
            // Exceptions thrown by a subclass's onSearchClick are shown here instead of crashing.
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    public void onBackClick() {
        finish();
    }

    public abstract void onSearchClick();
}
