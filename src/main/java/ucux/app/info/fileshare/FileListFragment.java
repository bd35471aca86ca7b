/*
 * Shows one folder of a group's files as a paged list inside a host that supplies the group id,
 * the current folder and the file-selection mode. A FileListPresenter loads pages and performs
 * rename, delete and local caching. Its results return through the FileListView callbacks, which
 * fill GroupFileListAdapter and stop the refresh spinners through CompletedHandler. Swiping down
 * reloads page 1, pulling up at the end of the list requests the next page, and a long press
 * offers rename or delete. The host must implement IFileCabinetContainer and ISupportFileSelect,
 * because both are used without null checks from onCreate onward.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ms.view.alert.ActionSheet;
import ms.widget.CacheViewFragment;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.views.widgets.MultiSwipeRefreshLayout;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.lib.util.ViewUtil;

/**
 * Observes the host's selected-files set so that a change in selection redraws the list. It also
 * serves as the swipe listener that reloads from page 1.
 */
public class FileListFragment
        extends CacheViewFragment
        implements FileListView,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        Observer,
        SwipeRefreshLayout.OnRefreshListener {

    private SweetAlertDialog mProgressDialog;
    /**
     * base adapter
     */
    private GroupFileListAdapter mAdapter;

    /**
     * current page
     */
    private int mCurrentPage = 1;
    /**
     * A page shorter than this marks the end of the data in renderFiles. For example, 20 returned
     * items mean another page may exist, while 19 mean none.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * pull to refresh listview
     */
    private PullToRefreshListView mLvRefresh;
    private MultiSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * presenter
     */
    private FileListPresenter mPresenter;

    /**
     * finishes the refresh indicators
     */
    private CompletedHandler mHandler = new CompletedHandler(this);

    /**
     * whether more pages can be loaded
     */
    private boolean hasMoreData = true;

    /**
     * Holds the folder whose files are shown. onHiddenChanged compares it with the host's current
     * folder to decide whether to reload.
     */
    private long mCurrentFolderId;
    private ISupportFileSelect mISupportSelect;
    private IFileCabinetContainer mIFileCabinetContainer;

    public static final int REQUEST_CODE_UPLOAD_FILE = 100;
    private static final int REQUEST_CODE_FILE_DOWNLOAD = 200;

    /**
     * The group id is stored in the arguments, but getGid in this class reads it from the host
     * container instead.
     */
    public static FileListFragment newInstance(long gid) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_data", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host lacks either interface, the matching field stays null, and later calls such
        // as isSelectMode or getFolderId would throw a NullPointerException.
        if (context instanceof ISupportFileSelect) {
            mISupportSelect = (ISupportFileSelect) context;
        }
        if(context instanceof IFileCabinetContainer){
            mIFileCabinetContainer = (IFileCabinetContainer) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private boolean isSelectMode() {
        return mISupportSelect.isSelectMode();
    }

    private void addSelectedFilesObserver() {
        mISupportSelect.registerSelectedFilesObserver(this);
    }

    private void removeSelectedFilesObserver() {
        mISupportSelect.unregisterSelectedFilesObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FileListPresenter();
        mPresenter.attachView(this);
        mCurrentFolderId = getFolderId();
        // Pairs with removeSelectedFilesObserver in onDestroy, so this fragment stops observing
        // selection once it is destroyed.
        addSelectedFilesObserver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and the host's folder differs from the
        // one shown. In that case the header is relabelled, the list is cleared and page 1 is
        // requested. If the folder is the same, the current contents are kept.
        if (!hidden && mCurrentFolderId != getFolderId()) {
            initFolderView(getView());
            mCurrentFolderId = getFolderId();
            mAdapter.clear();
            refreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        removeSelectedFilesObserver();
        // Drops pending messages so that CompletedHandler does not touch the views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    /**
     * A change in selection only needs a redraw. mAdapter stays null until initViews has run.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View view) {
        initFolderView(view);
        initContentListView(view);
        initUploadView(view);
    }

    private void initUploadView(View view) {
        final Button btnFileUpload = (Button) view.findViewById(R.id.btn_file_upload);
        // Uploading is not offered while the host is in select mode.
        btnFileUpload.setVisibility(isSelectMode() ? View.GONE : View.VISIBLE);
        btnFileUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns under REQUEST_CODE_UPLOAD_FILE and triggers a reload in
                // onActivityResult.
                startActivityForResult(FileCabinetUploadActivity.newIntent(getContext(), getGid(), getFolder()), REQUEST_CODE_UPLOAD_FILE);
            }
        });
    }

    private String getFolderName() {
        return mIFileCabinetContainer.getCurrentFolder().getName();
    }

    private Folder getFolder(){
        return mIFileCabinetContainer.getCurrentFolder();
    }

    private long getFolderId() {
        return mIFileCabinetContainer.getCurrentFolder().getFolderID();
    }

    private long getGid() {
        return mIFileCabinetContainer.getGid();
    }

    private void initFolderView(View view) {
        final TextView tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
        tvFolderName.setText(getFolderName());
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIFileCabinetContainer.selectFolderFragment();
            }
        });
    }

    private void initContentListView(View view) {
        final TextView emptyView = (TextView) view.findViewById(R.id.tv_empty_view);
        mLvRefresh = (PullToRefreshListView) view.findViewById(R.id.lv_refresh);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        mSwipeRefreshLayout.setColorSchemeResources(ViewUtil.getColorSchemeResources());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Both the empty view and the list can start the swipe gesture, so a refresh still works
        // when the folder has no files.
        mSwipeRefreshLayout.setSwipeableChildren(emptyView, mLvRefresh.getRefreshableView());

        // This list handles only the pull from the end (load more). A pull-down at the top belongs
        // to the swipe layout, which is why onPullDownToRefresh is empty.
        mLvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a short last page, the pull is ended at once through the handler, which
                // stops the indicator without sending a request.
                if (!hasMoreData) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // Asks for page mCurrentPage + 1 as a non-pull-down load. mCurrentPage itself is
                // advanced only in renderFiles once a non-empty page arrives, so a failed request
                // leaves it unchanged.
                mPresenter.getGroupFilesAsync(getGid(), getFolderId(), PAGE_SIZE, mCurrentPage + 1, false);
            }
        });

        emptyView.setText(R.string.file_empty);
        mAdapter = new GroupFileListAdapter(getActivity());
        mLvRefresh.getRefreshableView().setAdapter(mAdapter);
        mLvRefresh.setEmptyView(emptyView);
        mLvRefresh.getRefreshableView().setOnItemClickListener(this);
        mLvRefresh.getRefreshableView().setOnItemLongClickListener(this);

        autoRefresh();
    }

    private void autoRefresh() {
        // setRefreshing(true) only shows the spinner and does not fire the listener, so onRefresh
        // is called explicitly. Both run on the swipe layout's queue after a 300 ms delay.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        // Always requests page 1 as a pull-down load, so renderFiles replaces the list instead of
        // appending to it.
        mPresenter.getGroupFilesAsync(getGid(), getFolderId(), PAGE_SIZE, 1, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_data", getGid());
    }

    @Override
    public void renderFiles(boolean isPullDown, List<GroupFile> groupFileList) {
        // Trace of renderFiles: on page 2, loading more and receiving 20 items moves to page 3
        // with hasMoreData true. Receiving 7 next moves to page 4 with hasMoreData false.
        // Receiving 0 leaves the page unchanged. A pull-down resets the page to 1 and clears the
        // list first.
        if (isPullDown) {
            mCurrentPage = 1;
            mAdapter.clear();
        } else {
            if (!Util_collectionKt.isNullOrEmpty(groupFileList)) {
                ++mCurrentPage;
            }
        }
        mAdapter.addAll(groupFileList);
        hasMoreData = groupFileList.size() < PAGE_SIZE ? false : true;
        if (isPullDown) {
            // After a full reload the list returns to the top.
            mLvRefresh.getRefreshableView().smoothScrollToPosition(0);
        }
        // Stops both refresh indicators, whichever gesture started the load.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyForMarkingFileExist() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新
     */
    private void shouldRefreshListAgain(boolean shouldRefresh) {
        if (mIFileCabinetContainer != null) {
            mIFileCabinetContainer.shouldRefreshFolderList(shouldRefresh);
            mIFileCabinetContainer.shouldRefreshRecentFileList(shouldRefresh);
        }
    }

    @Override
    public void renameFileSuccess(long gfid, String name) {
        if (mAdapter != null) {
            mAdapter.renameFile(gfid, name);
        }
    }

    @Override
    public void removeFileSuccess(long gfid) {
        //delete success
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // The host is asked to refresh its folder list and recent-file list, since either may
        // still show the deleted file.
        shouldRefreshListAgain(true);

        if (mAdapter != null) {
            mAdapter.removeGroupFile(gfid);
        }
    }

    @Override
    public void showLoading(String msg) {
        // Any earlier dialog is closed first, so only one loading dialog is open at a time.
        DialogUtil.hideDialog(mProgressDialog);
        mProgressDialog = AppUtil.showLoading(getContext(), msg);
    }

    @Override
    public void hideLoading() {
        // Only a progress-type dialog is closed here; a dialog of another type stays on screen.
        if (mProgressDialog != null
                && mProgressDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE) {
            DialogUtil.hideDialog(mProgressDialog);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Errors also stop the refresh indicators, so a failed page load does not leave a spinner
        // running.
        mHandler.sendEmptyMessage(0);
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return getActivity();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so subtracting them gives the adapter index. With
        // one header, tapping position 3 selects item 2.
        int headerViewsCount = mLvRefresh.getRefreshableView().getHeaderViewsCount();
        FileEntity fileEntity = mAdapter.getItem(position - headerViewsCount);
        // A file without a remote URL cannot be downloaded, so it is reported as an error instead.
        if (TextUtils.isEmpty(fileEntity.getRemoteUrl())) {
            showError(getString(R.string.file_not_exist));
            return;
        }
        // The download activity returns the FileEntity under "extra_data", and onActivityResult
        // caches it locally through the presenter.
        startActivityForResult(FileDownloadActivity.Companion.newIntent(getActivity(), fileEntity), REQUEST_CODE_FILE_DOWNLOAD);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mLvRefresh.getRefreshableView().getHeaderViewsCount();
        final int pos = position - headerViewsCount;

        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("重命名", "删除")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The indexes follow the order given to setOtherButtonTitles: 0 is rename
                        // and 1 is delete.
                        if (index == 0) {
                            showRenameDialog(pos);
                        } else if (index == 1) {
                            showConfirmDeleteDialog(pos);
                        }
                    }
                })
                .show();
        return true;
    }

    private void showConfirmDeleteDialog(int pos) {
        final int position = pos;
        AppUtil.showAlertMsg(getContext(), "确定要删除这个文件吗？", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The item is looked up by position when the user confirms, not when the sheet
                // opened.
                GroupFile groupFile = mAdapter.getItem(position);
                mPresenter.removeGroupFile(groupFile.gFid);
            }
        }).showCancelButton(true);
    }

    /**
     * change file name
     */
    private void showRenameDialog(int pos) {
        final GroupFile groupFile = mAdapter.getItem(pos);
        InputAlertDialog dialog = new InputAlertDialog(getActivity());
        dialog.setContentText("重命名");
        // The field is prefilled without the suffix. On confirm, the stored extension is appended
        // unchanged with nothing in between, so the user can edit only the base name.
        dialog.setEditContentText(FileShareUtil.getNameWithoutSuffix(groupFile.getName()));
        dialog.setConfirmText("确定").setCancelText("取消");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                String nameWithoutSuffix = dialog.getEditText();
                // Empty input shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(nameWithoutSuffix)) {
                    Toast.makeText(UXApp.instance(), "文件名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String suffix = groupFile.getExtension();
                mPresenter.renameGroupFile(groupFile.gFid, String.format("%s%s", nameWithoutSuffix, suffix));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * mPresenter is null until onCreate, so a call made earlier does nothing.
     */
    public void refreshing() {
        if (mPresenter != null) {
            mPresenter.getGroupFilesAsync(getGid(), getFolderId(), PAGE_SIZE, 1, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A download result caches the returned file, and an upload
        // result tells the host to refresh its lists and reloads page 1 with the spinner showing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE_DOWNLOAD) {
                FileEntity downFile = data.getParcelableExtra("extra_data");
                mPresenter.cacheLocalFile(downFile);
            } else if (requestCode == REQUEST_CODE_UPLOAD_FILE) {
                shouldRefreshListAgain(true);
                autoRefresh();
            }
        }
    }

    //stops the refresh indicators
    private static class CompletedHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed fragment in memory.
         */
        WeakReference<FileListFragment> ref;

        CompletedHandler(FileListFragment fragment) {
            ref = new WeakReference<FileListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FileListFragment fragment = ref.get();
            if (fragment != null) {
                // Both indicators are stopped together, since either the pull-up list or the swipe
                // layout may have started the load.
                fragment.mLvRefresh.onRefreshComplete();
                fragment.mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
