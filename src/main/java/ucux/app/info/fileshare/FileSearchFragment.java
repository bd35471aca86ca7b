/*
 * Runs a keyword search over group files and shows the results in a list, highlighting the
 * keyword. The host activity supplies the pid and keyword through OnFragmentInteractionListener.
 * trySearchFile starts a request only when the host's keyword differs from the last one searched,
 * both when the view is built and each time the fragment is shown again. Results come back on the
 * main thread through one Rx subscription, which each new search replaces and onDestroy cancels.
 * When the context supports file selection, the fragment observes the selected files and redraws
 * on change. Tapping a file with a remote URL opens the download screen, and a successful result
 * adds the returned file to CacheFileLocal.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrovio.util.Util_collectionKt;

import java.util.Observable;
import java.util.Observer;

import ms.widget.CacheViewFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.pb.PageViewModel;

public class FileSearchFragment extends CacheViewFragment implements Observer {

    /**
     * Ties the startActivityForResult call in the item click to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_DOWNLOAD = 10;

    private FileSearchAdapter mAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Pending search request, kept so that a newer search or onDestroy can unsubscribe it and a
     * stale response cannot overwrite newer results.
     */
    private Subscription mGetSearchFileTask;
    /**
     * Keyword last sent to the server. It starts null, so the first trySearchFile call searches
     * for any non-null keyword from the host.
     */
    private String mSearchKeyword;

    /**
     * Loading dialog for the request in flight; showLoading hides the previous one before
     * replacing it, so dialogs do not stack.
     */
    private SweetAlertDialog mLoadingDialog;

    public FileSearchFragment() {
        // Required empty public constructor
    }


    public static FileSearchFragment newInstance() {
        FileSearchFragment fragment = new FileSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the removal in onDestroy.
        addSelectedFilesObserver();
    }

    /**
     * Only hosts implementing ISupportFileSelect are observed; with any other host, update is
     * never called.
     */
    private void addSelectedFilesObserver() {
        if (getContext() instanceof ISupportFileSelect) {
            ((ISupportFileSelect) getContext()).registerSelectedFilesObserver(this);
        }
    }

    private void removeSelectedFilesObserver() {
        if (getContext() instanceof ISupportFileSelect) {
            ((ISupportFileSelect) getContext()).unregisterSelectedFilesObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Relies on mListener from onAttach; since onDetach nulls it, calling this after detach throws
     * a NullPointerException.
     */
    private long getPid() {
        return mListener.getPid();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_search, container, false);
    }

    @Override
    protected void initViews(View view) {
        ListView lvFileList = (ListView) view.findViewById(R.id.lv_file_list);
        // The empty view shows whenever the adapter has no rows, for example after a search
        // returns nothing and the adapter is cleared.
        lvFileList.setEmptyView(view.findViewById(R.id.tv_empty_view));
        mAdapter = new FileSearchAdapter(getContext());
        lvFileList.setAdapter(mAdapter);
        lvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                GroupFile groupFile = mAdapter.getItem(position);
                // A file without a remote URL cannot be downloaded, so an error is shown instead
                // of opening the download screen.
                if (TextUtils.isEmpty(groupFile.getRemoteUrl())) {
                    showError(getString(R.string.file_not_exist));
                } else {
                    Intent intent = FileDownloadActivity.Companion.newIntent(getActivity(), groupFile);
                    // Started for a result so that onActivityResult can record the downloaded
                    // file.
                    startActivityForResult(intent, REQUEST_CODE_FILE_DOWNLOAD);
                }
            }
        });
        trySearchFile();
    }

    /**
     * 尝试搜索文件
     */
    private void trySearchFile() {
        // Example: if the last search was "report" and the host still returns "report", nothing
        // happens and the current rows stay. If the host now returns "plan", "plan" is stored and
        // searched.
        if (!mListener.getSearchKeyword().equals(mSearchKeyword)) {
            mSearchKeyword = mListener.getSearchKeyword();
            searchFile(mSearchKeyword);
        }
    }

    private void showLoading(String msg) {
        // Hides any existing dialog first, so repeated searches leave only one dialog open.
        DialogUtil.hideDialog(mLoadingDialog);
        mLoadingDialog = AppUtil.showLoading(getContext(), msg);
    }

    private void hideLoading() {
        DialogUtil.hideDialog(mLoadingDialog);
    }

    private void showError(String error) {
        AppUtil.showExceptionMsg(getContext(), error);
    }

    /**
     * Read from the activity on every call and passed along with the search request.
     */
    private boolean isSelectMode() {
        return getActivity() instanceof ISupportFileSelect
                && ((ISupportFileSelect) getActivity()).isSelectMode();
    }

    /**
     * 搜索群文件
     *
     * @param keyword 关键词
     */
    private void searchFile(final String keyword) {
        showLoading("正在搜索...");
        // Cancels the earlier search before starting a new one, so only the latest keyword's
        // response reaches the list.
        if (mGetSearchFileTask != null && !mGetSearchFileTask.isUnsubscribed()) {
            mGetSearchFileTask.unsubscribe();
        }
        // The request runs on the io scheduler, and callbacks come back on the main thread because
        // they touch the dialog and the adapter.
        mGetSearchFileTask = PublicApi.getSearchFileAsync(getPid(), keyword, isSelectMode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PageViewModel<GroupFile>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(PageViewModel<GroupFile> pageViewModel) {
                        super.onNext(pageViewModel);
                        hideLoading();
                        // A null or empty result clears the adapter, so old results do not linger
                        // under a new keyword.
                        if (!Util_collectionKt.isNullOrEmpty(pageViewModel.getViewModelList())) {
                            // Uses the keyword captured by this request rather than the field,
                            // matching the highlight to the rows being shown.
                            mAdapter.setHighlightWord(keyword);
                            mAdapter.replaceAll(pageViewModel.getViewModelList());
                        } else {
                            mAdapter.clear();
                        }
                    }
                });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-checks the host's keyword on becoming visible, because it may have changed while the
        // fragment was hidden.
        if (!hidden) {
            trySearchFile();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attach fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, getPid and trySearchFile must not run, since both dereference mListener.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending search so its callbacks cannot touch the dialog or the adapter after
        // destruction.
        if (mGetSearchFileTask != null && !mGetSearchFileTask.isUnsubscribed()) {
            mGetSearchFileTask.unsubscribe();
            mGetSearchFileTask = null;
        }
        removeSelectedFilesObserver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code records nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE_DOWNLOAD:
                    // With RESULT_OK, the returned intent is expected to carry the FileEntity
                    // under "extra_data".
                    FileEntity downFile = data.getParcelableExtra("extra_data");
                    // 添加文件到已下载文件列表
                    CacheFileLocal.instance().add(downFile);
                    break;
            }
        }
    }

    /**
     * Contract the host activity implements: the pid that scopes the search and the current
     * keyword.
     */
    interface OnFragmentInteractionListener {
        long getPid();

        String getSearchKeyword();
    }
}
