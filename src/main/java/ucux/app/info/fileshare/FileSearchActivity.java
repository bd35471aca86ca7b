/*
 * Search screen for the files of one pid. A history fragment and a results fragment share
 * R.id.grp_content and are swapped by hiding one and showing the other. Clearing the input returns
 * to the history fragment. Tapping search, or a fragment calling setSearchKeyword, shows the
 * results, moves the keyword to the front of the per-user history and hides the keyboard. The
 * fragments read the keyword, pid and history back through the interface methods. In select mode,
 * a bottom bar mirrors the shared selection: the activity observes the selected list, rebinds the
 * bar on each change, and its confirm button passes the selection on to FileSelectWayActivity.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ucux.app.R;
import ucux.app.views.widgets.FileSelectedLayout;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

/**
 * 文档搜索页面
 */
public class FileSearchActivity extends FileSupportSelectActivity
        implements FileSearchFragment.OnFragmentInteractionListener, FileSearchLatestFragment.IFragmentContainer, Observer{

    protected EditText navInput;
    protected View navBack;
    protected TextView navSearch;
    /**
     * Taken from the "extra_data" extra, defaulting to 0 when it is absent.
     */
    private long mPid;
    private FileSelectedLayout mLayoutFileSelected;

    /**
     * The selected files travel as a JSON string. This class reads only "extra_data" itself;
     * isSelectMode and getSelectedList come from the superclass.
     */
    public static Intent newIntent(Context context, long pid, boolean useSelectMode, List<GroupFile> selectedFileList, int maxSelectCount) {
        Intent intent = new Intent(context, FileSearchActivity.class);
        intent.putExtra("extra_data", pid);
        intent.putExtra("extra_use_select_mode", useSelectMode);
        intent.putExtra("extra_files_selected", FastJsonKt.toJson(selectedFileList));
        intent.putExtra("extra_max_select_count", maxSelectCount);
        return intent;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // The status bar colour is reapplied after a skin switch so it matches the new theme.
        applyThemeColorStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen is passed to AppUtil.onActivityLoadError instead
        // of propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_file_search);
            applyThemeColorStatusBar();
            mPid = getIntent().getLongExtra("extra_data", 0L);

            // The observer is registered before the views exist; update tolerates this because it
            // skips a null bar.
            registerSelectedFilesObserver(this);
            initViews();
            // Observer callbacks fire only on later changes, so this call binds the bar to
            // whatever selection was passed in at launch.
            update(null, null); //first updated manually
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops selection changes from rebinding views of an activity that is
        // being destroyed.
        unregisterSelectedFilesObserver(this);
        super.onDestroy();
    }

    private void initViews() {
        navInput = (EditText) findViewById(ucux.bl.R.id.navTitle);
        navSearch = (TextView) findViewById(R.id.nav_search);
        navBack = findViewById(ucux.bl.R.id.navBack);

        navInput.setHint("请输入搜索条件");
        navInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an empty field triggers a change, which brings back the history. Typed text
                // does not search until the search button is tapped.
                if (TextUtils.isEmpty(charSequence)) {
                    selectFileSearchLatestFragment();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        navSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKeyword(getSearchKeyword());
            }
        });
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLayoutFileSelected = (FileSelectedLayout) findViewById(R.id.layout_file_selected);
        // The selection bar exists in the layout in both modes but is shown only in select mode.
        mLayoutFileSelected.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
        mLayoutFileSelected.setOnFileRemoveListener(new FileSelectedLayout.OnFileRemoveListener() {
            @Override
            public void onRemoveFiles(List<GroupFile> removedFiles) {
                removeSelectedItems(removedFiles);
            }
        });
        mLayoutFileSelected.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = FileSelectWayActivity.newIntent(FileSearchActivity.this, getSelectedList());
                // SINGLE_TOP together with CLEAR_TOP reuses a FileSelectWayActivity already in the
                // back stack and finishes the activities above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The history fragment is the initial content.
        selectFileSearchLatestFragment();
    }

    private void searchKeyword(String keyword) {
        // The keyword arrives trimmed, so whitespace-only input counts as empty and shows the hint
        // as a toast. The history saves the field's own text, which setSearchKeyword has already
        // set to the same keyword.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, getSearchHint(), Toast.LENGTH_SHORT).show();
        } else {
            selectFileSearchFragment();
            saveLatestFileSearchKeyword(getSearchKeyword());
            Util_deviceKt.hideSoftInput(this);
        }
    }

    private void selectFileSearchLatestFragment() {
        selectFragment(FileSearchLatestFragment.class);
    }

    private void selectFileSearchFragment() {
        selectFragment(FileSearchFragment.class);
    }

    /**
     * Each fragment class is created at most once, tagged with its class name. Later selections
     * only hide the others and show the existing instance, so its state survives switching back
     * and forth.
     */
    private void selectFragment(Class<? extends Fragment> fragClazz) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideAllFragment(transaction);
        Fragment showFragment = fm.findFragmentByTag(fragClazz.getName());
        if (showFragment == null) {
            //create it if not exist
            showFragment = Fragment.instantiate(this, fragClazz.getName());
            transaction.add(R.id.grp_content, showFragment, fragClazz.getName());
        } else {
            transaction.show(showFragment);
        }
        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        FragmentManager fm = getSupportFragmentManager();
        // getFragments can hold null entries, hence the null check before hiding.
        if (!Util_collectionKt.isNullOrEmpty(fm.getFragments())) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    @Override
    public String getSearchKeyword() {
        return navInput.getText().toString().trim();
    }

    @Override
    public long getPid() {
        return mPid;
    }

    private String getSearchHint() {
        return navInput.getHint().toString();
    }

    @Override
    public void setSearchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            navInput.setText(keyword);
            navInput.setSelection(keyword.length());
            searchKeyword(keyword);
        }
    }

    @Override
    public List<String> getLatestFileSearchKeywords() {
        return UserCache.getLatestFileSearchKeywords(AppDataCache.instance().getUID());
    }

    /**
     * The history is most-recent-first with no duplicates. Searching "b" with [a, b, c] gives [b,
     * a, c]. A new keyword added to six stored entries pushes out the oldest.
     */
    private void saveLatestFileSearchKeyword(String keyword) {
        List<String> latestFileSearchKeywords = getLatestFileSearchKeywords();
        if (latestFileSearchKeywords.contains(keyword)) {
            latestFileSearchKeywords.remove(keyword);
        }
        latestFileSearchKeywords.add(0, keyword);
        // The history is capped at six entries.
        while (latestFileSearchKeywords.size() > 6) {
            latestFileSearchKeywords.remove(latestFileSearchKeywords.size() - 1);
        }

        UserCache.saveLatestFileSearchKeywords(AppDataCache.instance().getUID(), latestFileSearchKeywords);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The bar is null until initViews runs, and observer notices can arrive before then.
        if (mLayoutFileSelected != null) {
            mLayoutFileSelected.bindValue(getSelectedList());
        }
    }
}
