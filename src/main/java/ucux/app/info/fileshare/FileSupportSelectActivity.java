/*
 * Keeps an optional file-selection state for the screen: when the intent's select-mode flag is
 * set, it builds an observable list of selected GroupFile items, seeds it from JSON in the intent,
 * caps its size and hands it back as JSON in the result when the activity finishes. The selection
 * is written to the instance-state bundle and read back on restore. Callers add, remove, query and
 * observe it through the ISupportFileSelect methods, each of which delegates to the observable and
 * has no effect, or returns null or false, when the observable is null. A child screen started
 * with REQUEST_CODE_FILES_SELECTED can send its selection back, which replaces the current one.
 */
package ucux.app.info.fileshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.List;
import java.util.Observer;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 支持文件选中功能的基类
 */
public class FileSupportSelectActivity extends BaseActivityWithSkin implements ISupportFileSelect {

    /**
     * The same three keys serve the launch intent, the saved-state bundle and the result intent,
     * so the selection travels under identical names in each.
     */
    protected static final String EXTRA_USE_SELECT_MODE = "extra_use_select_mode";

    protected static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";

    protected static final String EXTRA_FILES_SELECTED = "extra_files_selected";

    /**
     * A child result is taken only when this request code and RESULT_CODE_FILES_SELECTED both
     * match.
     */
    protected static final int REQUEST_CODE_FILES_SELECTED = 1000;

    protected static final int RESULT_CODE_FILES_SELECTED = 2000;

    private boolean isSelectMode;

    private int mSelectMaxCount;

    /**
     * Null when not in select mode and after onDestroy; every delegating method checks for null
     * first.
     */
    private SelectedListObservable<GroupFile> mSelectedFilesObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSelectMode = getIntent().getBooleanExtra(EXTRA_USE_SELECT_MODE, false);
        if (isSelectMode) {
            mSelectedFilesObservable = new SelectedListObservable<>();
            // Defaults to Integer.MAX_VALUE, so without the extra the size check in
            // addSelectedItem never triggers.
            mSelectMaxCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, Integer.MAX_VALUE);

            String filesStr = getIntent().getStringExtra(EXTRA_FILES_SELECTED);
            // A null or empty string skips parsing, leaving the selection empty.
            if (!TextUtils.isEmpty(filesStr)) {
                List<GroupFile> groupFiles = FastJsonKt.toObjectList(filesStr, GroupFile.class);
                if (!Util_collectionKt.isNullOrEmpty(groupFiles)) {
                    mSelectedFilesObservable.addAll(groupFiles);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isSelectMode) {
            // Select mode, the max count and the selection are written here.
            outState.putBoolean(EXTRA_USE_SELECT_MODE, true);
            outState.putInt(EXTRA_MAX_SELECT_COUNT, mSelectMaxCount);
            String json = FastJsonKt.toJson(mSelectedFilesObservable.getSelectedList());
            outState.putString(EXTRA_FILES_SELECTED, json);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            isSelectMode = savedInstanceState.getBoolean(EXTRA_USE_SELECT_MODE, false);
            if (isSelectMode) {
                mSelectMaxCount = savedInstanceState.getInt(EXTRA_MAX_SELECT_COUNT, Integer.MAX_VALUE);
                // The list is read from EXTRA_FILES_SELECTED, where onSaveInstanceState writes it.
                List<GroupFile> groupFiles = FastJsonKt.toObjectList(savedInstanceState.getString(EXTRA_FILES_SELECTED),
                        GroupFile.class);
                // If the saved list is empty, the observable keeps the files onCreate loaded from
                // the intent.
                if (!Util_collectionKt.isNullOrEmpty(groupFiles)) {
                    // onCreate has already refilled the observable from the intent by this point,
                    // so restored files replace those.
                    mSelectedFilesObservable.replace(groupFiles);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, every selection method does nothing, or returns null or false.
        mSelectedFilesObservable = null;
    }

    @Override
    public boolean isSelectMode() {
        return isSelectMode;
    }

    @Override
    public int getSelectMaxCount() {
        return mSelectMaxCount;
    }

    @Override
    public void addSelectedItem(GroupFile item) {
        // The item is added first and the size is checked afterwards; with max 3 and three files
        // selected, a fourth makes the size 4, which is above 3, so it is removed again and a
        // toast shows the limit.
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.add(item);
            if (mSelectedFilesObservable.getSelectedList().size() > getSelectMaxCount()) {
                mSelectedFilesObservable.remove(item);
                String alert = String.format(getString(R.string.file_select_max_count), getSelectMaxCount());
                Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void addSelectedList(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            // This bulk add does no max-count check, unlike addSelectedItem.
            mSelectedFilesObservable.addAll(list);
        }
    }

    @Override
    public void replaceSelectedList(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.replace(list);
        }
    }

    @Override
    public List<GroupFile> getSelectedList() {
        // Null, not an empty list, when there is no selection state.
        return mSelectedFilesObservable != null ? mSelectedFilesObservable.getSelectedList() : null;
    }

    @Override
    public boolean containsItem(GroupFile item) {
        return mSelectedFilesObservable != null && mSelectedFilesObservable.contains(item);
    }

    @Override
    public void removeSelectedItems(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.remove(list);
        }
    }

    @Override
    public void removeSelectedItem(GroupFile file) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.remove(file);
        }
    }

    @Override
    public void registerSelectedFilesObserver(Observer observer) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.addObserver(observer);
        }
    }

    @Override
    public void unregisterSelectedFilesObserver(Observer observer) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.deleteObserver(observer);
        }
    }

    /**
     * Subclasses return false to finish without setting a result.
     */
    protected boolean carryBackSelectedFiles() {
        return true;
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() so that it reaches the caller.
        if (isSelectMode() && carryBackSelectedFiles()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILES_SELECTED, FastJsonKt.toJson(getSelectedList()));
            setResult(RESULT_CODE_FILES_SELECTED, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSelectMode() && resultCode == RESULT_CODE_FILES_SELECTED &&
                requestCode == REQUEST_CODE_FILES_SELECTED) {
            // The child's whole selection replaces this one, so removals made in the child carry
            // back as well.
            String selectedFilesJson = data.getStringExtra(EXTRA_FILES_SELECTED);
            List<GroupFile> groupFiles = FastJsonKt.toObjectList(selectedFilesJson, GroupFile.class);
            replaceSelectedList(groupFiles);
        }
    }
}
