/*
 * Lists locally cached files. In select mode, the user can tick files into a shared selection,
 * pick a new file from the device, upload it, and confirm the selection. FileLocalPresenter loads
 * the list and pushes it back through renderLoadFiles. Selection state comes from the
 * FileSupportSelectActivity base methods, and this activity is registered as their observer, so
 * update redraws the bottom selection bar and the row checkboxes. Adding a file takes two results
 * in a row: the chooser returns a Uri, and that Uri goes to an upload started through
 * FileShareUtil. The upload's successful files are added to the selection, and the list is
 * reloaded.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.views.widgets.FileSelectedLayout;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.util.DialogUtil;

public class FileLocalListActivity extends FileSupportSelectActivity implements FileLocalView, Observer {
    /**
     * The two request codes tell the chooser result apart from the upload result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 10;
    private static final int REQUEST_CODE_UPLOAD_FILE = 20;

    private RadioGroup mTabGroup;
    private RadioButton mTabLocal;
    private FileLocalListAdapter mAdapter;
    private FileLocalPresenter presenter;
    private SweetAlertDialog mDialog;

    private FileSelectedLayout mLayoutFileSelected;


    /**
     * The already selected files travel as one JSON string, and the select flag and the count are
     * stored under their own extra keys.
     */
    public static Intent newIntent(Context context, boolean isSelectMode, List<GroupFile> files, int maxNum) {
        Intent intent = new Intent(context, FileLocalListActivity.class);
        intent.putExtra("extra_use_select_mode", isSelectMode);
        intent.putExtra("extra_files_selected", FastJsonKt.toJson(files));
        intent.putExtra("extra_max_select_count", maxNum);
        return intent;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    /**
     * The presenter is attached before loadFile because loadFile calls checkViewAttached.
     * initViews runs before loadFile and update so that mAdapter and mLayoutFileSelected exist.
     * The closing update(null, null) draws the current selection without waiting for a change
     * notification.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_local);
        applyThemeColorStatusBar();
        presenter = new FileLocalPresenter();
        presenter.attachView(this);
        initViews();
        presenter.loadFile();
        this.registerSelectedFilesObserver(this);
        update(null,null);
    }

    /**
     * Rebinds the selection bar with the current selection and refreshes the rows, so each
     * checkbox matches the selection again.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(mLayoutFileSelected != null){
            mLayoutFileSelected.bindValue(getSelectedList());
        }
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the other tab on every resume. Returning from the chooser therefore leaves the local
     * tab unchecked, and a later tap on it fires onCheckedChanged again, because a RadioGroup only
     * reports changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTabGroup.check(R.id.tab_item_ucux);
    }

    /**
     * After the presenter is detached, hideLoading dismisses a dialog that loadFile may have left
     * showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        hideLoading();
        this.unregisterSelectedFilesObserver(this);
        mDialog = null;
    }

    private void initViews() {
        View back = findViewById(ucux.bl.R.id.navBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
        mTabLocal = (RadioButton) mTabGroup.findViewById(R.id.tab_item_local);
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a switch onto the local tab opens the file chooser. Its result arrives in
                // onActivityResult under REQUEST_CODE_SELECT_FILE.
                if (checkedId == R.id.tab_item_local && mTabLocal.isChecked()) {
                    FileShareUtil.selectFileFromLocal(FileLocalListActivity.this, REQUEST_CODE_SELECT_FILE);
                }
            }
        });

        ListView listView = (ListView) findViewById(ucux.live.R.id.listView);
        mAdapter = new FileLocalListAdapter(this);

        TextView emptyView = (TextView)findViewById(R.id.empty_view);
        emptyView.setText("没有可选择的文件.");
        listView.setAdapter(mAdapter);
        listView.setEmptyView(emptyView);

        mLayoutFileSelected = (FileSelectedLayout) findViewById(R.id.layout_file_selected);
        // The selection bar appears only in select mode.
        mLayoutFileSelected.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
        mLayoutFileSelected.setOnFileRemoveListener(new FileSelectedLayout.OnFileRemoveListener() {
            @Override
            public void onRemoveFiles(List<GroupFile> file) {
                removeSelectedItems(file);
            }
        });
        mLayoutFileSelected.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the current selection to FileSelectWayActivity. If an instance of
                // it is already in the task, CLEAR_TOP with SINGLE_TOP finishes the activities
                // above it, this one included, and reuses that instance instead of stacking a new
                // one.
                Intent intent = FileSelectWayActivity.newIntent(FileLocalListActivity.this, getSelectedList());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void renderLoadFiles(List<FileEntity> files) {
        // Null or empty input clears the adapter, so the list's empty view with its message is
        // shown.
        if (Util_collectionKt.isNullOrEmpty(files)) {
            mAdapter.clear();
        } else {
            mAdapter.replaceAll(files);
        }
    }

    @Override
    public void showLoading(String message) {
        // Every call builds a new dialog and keeps it in mDialog, which is the one hideLoading
        // closes.
        mDialog = DialogUtil.createDialog(this, 5);
        mDialog.setContentText(message);
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mDialog);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            FileShareUtil.uploadFile(this, uri, REQUEST_CODE_UPLOAD_FILE);
                        }
                    }
                    break;
                case REQUEST_CODE_UPLOAD_FILE:
                    // The uploaded files are converted to GroupFile and added to the selection.
                    // The list is then reloaded so the new files appear as rows.
                    List<FileEntity> uploadFiles = data.getParcelableArrayListExtra("success_files");
                    if (!Util_collectionKt.isNullOrEmpty(uploadFiles)) {
                        addSelectedList(convertToGroupFiles(uploadFiles));
                        presenter.loadFile();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns an empty list, not null, for null or empty input. Otherwise it converts each
     * FileEntity one to one, in order.
     */
    private List<GroupFile> convertToGroupFiles(List<FileEntity> files) {
        List<GroupFile> groupFiles = new ArrayList<GroupFile>();
        if (files != null && !files.isEmpty()) {
            for (FileEntity file : files) {
                groupFiles.add(file.convertToGroupFile());
            }
        }
        return groupFiles;
    }

}
