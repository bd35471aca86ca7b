/*
 * Shows the recent-files list for the host's group id, loading through FileRecentListPresenter and
 * drawing with FileRecentAdapter. A swipe down reloads page 1 of all ranges, while pulling at the
 * end fetches further pages that are appended to the range-3 group, with mCurrentPage and
 * hasMoreData tracking the paging. The host activity requests reloads through an
 * IFileCabinetContainer flag, read on resume and when the fragment is unhidden. If the host
 * implements ISupportFileSelect, the fragment observes selection changes and hides the upload
 * button. Tapping a file opens the download screen, and a successful result records the file in
 * CacheFileLocal.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ms.widget.CacheViewFragment;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.views.widgets.MultiSwipeRefreshLayout;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.RangeFiles;
import ucux.frame.util.AppUtil;
import ucux.lib.util.ViewUtil;

/**
 * 模块名：最近上传列表
 */

public class FileRecentFragment extends CacheViewFragment implements FileRecentListView,
        Observer, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also the end-of-data threshold: a page shorter than 20 items means no more pages are
     * fetched.
     */
    private static final int PAGE_SIZE = 20;

    private static final int REQUEST_CODE_FILE_DOWNLOAD = 10;

    /**
     * Page number passed to getMoreRecentFiles: it is reset to 1 on a full reload, so the first
     * pull-up requests page 1, and a non-empty result moves it to 2.
     */
    private int mCurrentPage = 1;

    private MultiSwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshExpandableListView mElvRecentFile;
    private FileRecentAdapter mFileRecentAdapter;
    private FileRecentListPresenter mPresenter;
    private boolean hasMoreData = true;

    /**
     * Set in onAttach only when the host supports selection, and cleared in onDetach.
     */
    private ISupportFileSelect mISupportFileSelect;

    public static FileRecentFragment newInstance() {
        Bundle args = new Bundle();
        FileRecentFragment fragment = new FileRecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISupportFileSelect) {
            mISupportFileSelect = (ISupportFileSelect) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mISupportFileSelect = null;
    }

    private boolean isSelectMode() {
        return mISupportFileSelect != null && mISupportFileSelect.isSelectMode();
    }

    private long getPid() {
        // Falls back to id 0 when the host is not an IFileCabinetContainer.
        return getActivity() instanceof IFileCabinetContainer ?
                ((IFileCabinetContainer) getActivity()).getGid() : 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FileRecentListPresenter();
        mPresenter.attachView(this);

        // Only registers when onAttach found an ISupportFileSelect host; otherwise this field is
        // still null here.
        if (mISupportFileSelect != null) {
            mISupportFileSelect.registerSelectedFilesObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // 选中文件变化时刷新列表
        if (mFileRecentAdapter != null) {
            mFileRecentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_personal_recent, container, false);
    }

    @Override
    protected void initViews(View view) {
        initListView(view);
        initUploadView(view);
    }

    private void shouldRefreshRecentFileList(boolean shouldRefresh) {
        if (getActivity() instanceof IFileCabinetContainer) {
            ((IFileCabinetContainer) getActivity()).shouldRefreshRecentFileList(shouldRefresh);
        }
    }

    private boolean shouldRefreshRecentFileList() {
        return (getActivity() instanceof IFileCabinetContainer)
                && ((IFileCabinetContainer) getActivity()).shouldRefreshRecentFileList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host's flag is consumed: the list reloads once and the flag is cleared so the next
        // resume does not reload again.
        if (shouldRefreshRecentFileList()) {
            autoRefresh();
            shouldRefreshRecentFileList(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fragments switched by show or hide do not get onResume, so the same flag check runs when
        // the fragment becomes visible.
        if (!hidden) {
            if (shouldRefreshRecentFileList()) {
                autoRefresh();
                shouldRefreshRecentFileList(false);
            }
        }
    }

    private void initListView(View view) {
        mElvRecentFile = (PullToRefreshExpandableListView) view.findViewById(R.id.elv_recent_file);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        // The inner ExpandableListView is the child the swipe layout watches for the pull-down
        // reload.
        mSwipeRefreshLayout.setSwipeableChildren(new View[]{mElvRecentFile.getRefreshableView()});
        mSwipeRefreshLayout.setColorSchemeResources(ViewUtil.getColorSchemeResources());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mFileRecentAdapter = new FileRecentAdapter(getContext());
        mElvRecentFile.getRefreshableView().setAdapter(mFileRecentAdapter);
        mElvRecentFile.getRefreshableView().setGroupIndicator(null);
        mElvRecentFile.getRefreshableView().setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_horizontal_gray, null));
        mElvRecentFile.getRefreshableView().setVerticalScrollBarEnabled(false);

        // The pull-to-refresh view handles only loading more at the end; the top reload belongs to
        // the swipe layout, so onPullDownToRefresh is left empty.
        mElvRecentFile.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mElvRecentFile.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (hasMoreData)
                    mPresenter.getMoreRecentFiles(getPid(), mCurrentPage, PAGE_SIZE);
                else {
                    Toast.makeText(getContext(), R.string.file_no_more, Toast.LENGTH_SHORT).show();
                    // Ends the pull indicator at once, since no request will arrive to end it.
                    mElvRecentFile.onRefreshComplete();
                }
            }
        });

        mElvRecentFile.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                GroupFile data = (GroupFile) mFileRecentAdapter.getChild(groupPosition, childPosition);
                // A file without a remote URL cannot be downloaded; true marks the click as
                // handled either way.
                if (TextUtils.isEmpty(data.getRemoteUrl())) {
                    showError(getString(R.string.file_not_exist));
                } else {
                    startActivityForResult(FileDownloadActivity.Companion.newIntent(getActivity(), data), REQUEST_CODE_FILE_DOWNLOAD);
                }
                return true;
            }
        });
    }

    private void initUploadView(View view) {
        Button btnFileUpload = (Button) view.findViewById(R.id.btn_file_upload);
        // 如果选择动作进来，不显示上传按钮
        btnFileUpload.setVisibility(isSelectMode() ? View.GONE : View.VISIBLE);
        btnFileUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the alert dismisses it and asks the host to switch to the folder
                // page.
                AppUtil.showAlertMsg(
                        getContext(),
                        getString(R.string.file_alert_upload_in_folder),
                        "去上传",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                selectFolderPage();
                            }
                        }).showCancelButton(true);
            }
        });
    }

    private void selectFolderPage() {
        if (getActivity() instanceof IFileCabinetContainer) {
            ((IFileCabinetContainer) getActivity()).selectFolderFragment();
        }
    }

    private void autoRefresh() {
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is invoked directly after the 300 ms delay.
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
        // A full reload always asks for the first page, replacing every range.
        mPresenter.getRecentFiles(getPid(), PAGE_SIZE, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();

        if (mISupportFileSelect != null) {
            // onDestroy runs before onDetach, so the field still holds the host here and the
            // registration made in onCreate is undone.
            mISupportFileSelect.unregisterSelectedFilesObserver(this);
        }
    }

    /**
     * Same range-3 lookup as the adapter's, but on the incoming list; a missing range-3 group
     * counts as zero files and stops paging.
     */
    private List<GroupFile> getMonthAgoRangeFiles(List<RangeFiles> rangeFilesList) {
        for (RangeFiles rangeFiles : rangeFilesList) {
            if (rangeFiles.getRange() == 3) {
                return rangeFiles.getFiles();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void renderRecentFiles(List<RangeFiles> rangeFilesList) {
        mCurrentPage = 1;
        // Only the first group is expanded after a load; the others stay collapsed until tapped.
        mFileRecentAdapter.replace(rangeFilesList);
        mElvRecentFile.getRefreshableView().expandGroup(0);

        // Paging continues only when range 3 returned a full page: 20 files gives true, 7 gives
        // false.
        hasMoreData = getMonthAgoRangeFiles(rangeFilesList).size() >= PAGE_SIZE;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void notifyForMarkingFileExist() {
        if (mFileRecentAdapter != null) {
            mFileRecentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void renderRecentFilesMore(List<GroupFile> files) {
        // The page number advances only when files came back, so an empty reply repeats the same
        // page on the next pull.
        if (!Util_collectionKt.isNullOrEmpty(files)) {
            mCurrentPage++;
        }
        mFileRecentAdapter.addMore(files);
        // A reply of 20 keeps paging; 12 ends it, and the next pull only shows the no-more toast.
        hasMoreData = files.size() >= PAGE_SIZE;
        mElvRecentFile.onRefreshComplete();
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String errorMsg) {
        // Errors can come from either load path, so both the pull indicator and the swipe spinner
        // are ended.
        AppUtil.showExceptionMsg(getContext(), errorMsg);
        mElvRecentFile.onRefreshComplete();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Context context() {
        return getContext();
    }

    /*
    * 文件下载之后，添加本地文件缓存实例
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the download screen is recorded; its "extra_data" parcel
        // goes into the local cache so rows can show the local-copy icon.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE_DOWNLOAD) {
                FileEntity downFile = data.getParcelableExtra("extra_data");
                CacheFileLocal.instance().add(downFile);
            }
        }
    }
}
