/*
 * Shows a list of local files, uploads them through FileUploadPresenter and hands the ones that
 * reach the server back to the hosting activity. onCreate turns the passed paths into FileEntity
 * rows in the adapter and builds the presenter for the module path. initViews wires the adapter's
 * start and stop clicks to the presenter, then checks the network and either asks the server which
 * files already exist or asks the user first. The presenter calls back into this view: a progress
 * of 100 triggers registering the file on the server, and both that and the server check fill
 * mFileSuccessList. Once its size equals the adapter's row count, a success dialog sets RESULT_OK
 * with that list and finishes the activity.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrovio.util.Util_collectionKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.NetworkUtil;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.util.DialogUtil;
import ucux.mdl.common.alioss.AliOssUtil;
import ucux.mgr.cache.AppDataCache;

public class FileUploadListFragment extends CacheViewFragment implements FileUploadView {
    public static final String EXTRA_MODULE_PATH = "module_path ";
    public static final String EXTRA_UPLOAD_FILES = "upload_files";
    public static final String EXTRA_SUCCESS_FILES = "success_files";

    private FileUploadAdapter mFileUploadAdapter;
    private FileUploadPresenter mPresenter;
    /**
     * Files known to be on the server. Completion is judged only by comparing this list's size
     * with the adapter's row count, and the list is sent back as the activity result.
     */
    private ArrayList<FileEntity> mFileSuccessList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Loading dialog from showLoading; each call replaces it, so hideLoading hides only the most
     * recent one.
     */
    private SweetAlertDialog mDialog;
    /**
     * Reused for whichever confirmation or success dialog is currently shown.
     */
    private SweetAlertDialog mConfirmDialog;

    public static FileUploadListFragment newInstance(Bundle args){
        FileUploadListFragment fragment = new FileUploadListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when there are no arguments; the presenter uses it to pick its OSS processor.
        int modulePath = 0;
        mFileUploadAdapter = new FileUploadAdapter();
        if(getArguments()!=null){
            ArrayList<String> filePathList = getArguments().getStringArrayList(EXTRA_UPLOAD_FILES);
            // Rows are built only for a non-empty list, and paths whose file no longer exists are
            // dropped, so the adapter may hold fewer rows than paths passed in.
            if(!Util_collectionKt.isNullOrEmpty(filePathList)){
                mFileUploadAdapter.refreshList(createFileEntityList(filePathList),true);
            }
            modulePath = getArguments().getInt(EXTRA_MODULE_PATH, 0);
        }
        mPresenter = new FileUploadPresenter(modulePath);
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter cancels any tracked upload tasks and unregisters from the event bus here,
        // so progress events stop reaching this fragment.
        mPresenter.detachView();
        hideLoading();
        mDialog = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    /**
     * Builds one entity per path that exists on disk, filling name, absolute path, size and
     * extension plus the current user's id and name from AppDataCache. For three paths where one
     * file was deleted, two entities come back.
     */
    private List<FileEntity> createFileEntityList(List<String> filePathList) {
        List<FileEntity> fileShareList = new ArrayList<>();
        for (int i = 0;i < filePathList.size();i++) {
            String filePath = filePathList.get(i);
            File file = new File(filePath);
            if (file.exists()) {
                FileEntity fileEntity = new FileEntity();
                fileEntity.setName(file.getName());
                fileEntity.setLocalUrl(file.getAbsolutePath());
                fileEntity.setSize(file.length());
                fileEntity.setExtension(AliOssUtil.getFileExtension(file.getPath()));
                fileEntity.setUploadUid(AppDataCache.instance().getUID());
                fileEntity.setUploadUname(AppDataCache.instance().getUser().getName());
                fileShareList.add(fileEntity);
            }
        }
        return fileShareList;
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(com.coinsight.xyq.R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mFileUploadAdapter);
        mFileUploadAdapter.setOnUploadClickListener(new FileUploadAdapter.OnUploadClickListener() {
            @Override
            public void onStartUpload(FileEntity fileShare) {
                mPresenter.startUpload(fileShare);
            }

            @Override
            public void onStopUpload(FileEntity fileShare) {
                mPresenter.stopUpload(fileShare.getLocalUrl());
            }
        });

        // With no network only the alert is shown and nothing is checked or uploaded. On wifi the
        // server check starts at once; on any other connection the user must confirm first.
        if (!NetworkUtil.isNetworkActive(getActivity())) {
            NetworkUtil.alertNoNetworkDialog(getActivity(), "确定", null);
        } else if (NetworkUtil.isWifi(getActivity())) {
            mPresenter.checkFileExistInServer(mFileUploadAdapter.getData());
        } else {
            alertNoWifiDialog();
        }
    }

    private void startAllFilesUpload() {
        mFileUploadAdapter.startUploadAllFiles(mRecyclerView);
    }

    private void stopAllFilesUpload() {
        mFileUploadAdapter.stopUploadAllFiles(mRecyclerView);
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Confirming runs the server
     * check; cancelling finishes the activity without setting a result.
     */
    public void alertNoWifiDialog() {
        mConfirmDialog = DialogUtil.createDialog(getActivity(), 3);
        mConfirmDialog.setTitleText("当前为非wifi环境，是否上传？");
        mConfirmDialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mPresenter.checkFileExistInServer(mFileUploadAdapter.getData());
                    }
                })
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        getActivity().finish();
                    }
                });
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        DialogUtil.showDialog(mConfirmDialog);
    }

    @Override
    public void showLoading(String message) {
        mDialog = DialogUtil.createDialog(getActivity(), 5);
        mDialog.setContentText(message);
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mDialog);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void renderProgress(String storePath, int progress) {
        mFileUploadAdapter.setProgress(mRecyclerView, storePath, progress);
        // The presenter scales progress so that 1.0 arrives as 100, meaning the OSS upload ended.
        // The row is then looked up by local path and registered on the server, which ends in
        // addFileSuccess.
        if (progress == 100) {
            FileEntity fileShare = mFileUploadAdapter.getItemByLocalPath(storePath);
            mPresenter.addFileToServer(fileShare);
        }
    }

    @Override
    public void uploadFileFail(String storePath) {
        mFileUploadAdapter.setUploadFail(storePath);
    }

    @Override
    public void checkServerFilesCompleted(List<FileEntity> files) {
        for (int i = 0; i < files.size(); i++) {
            FileEntity file = files.get(i);
            // fid of 0 or less means the server has no copy, so the upload starts. Otherwise the
            // row is shown at 100 and counted as a success directly; that adapter call does not
            // pass through renderProgress, so no second server registration happens.
            if (file.fid<=0) {
                mFileUploadAdapter.startUploadFile(mRecyclerView, file.getLocalUrl());
            } else {
                mFileUploadAdapter.setProgress(mRecyclerView, file.getLocalUrl(), 100);
                mFileSuccessList.add(file);
                tryToShowSuccessDialog();
            }
        }
    }

    @Override
    public void addFileSuccess(FileEntity fileEntity) {
        // A null entity is not counted, but the completion check still runs.
        if (fileEntity != null) {
            mFileSuccessList.add(fileEntity);
        }
        tryToShowSuccessDialog();
    }

    /**
     * With an empty adapter, for example when every path was missing, 0 equals 0 and this is
     * already true.
     */
    private boolean checkAllSuccess(){
        return mFileUploadAdapter.getData().size() == mFileSuccessList.size();
    }

    private void tryToShowSuccessDialog(){
        if (checkAllSuccess()) {
            // The result is set before the dialog, so it is in place even if the activity is
            // closed another way.
            setResult(Activity.RESULT_OK);
            mConfirmDialog = DialogUtil.createDialog(getActivity(), 2);
            // The singular message is used only when exactly one file succeeded.
            String message = mFileSuccessList.size() == 1 ? "文件上传成功" : "文件全部上传成功";
            mConfirmDialog.setTitleText(message)
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getActivity().finish();
                        }
                    });
            DialogUtil.showDialog(mConfirmDialog);
        }
    }

    private void setResult(int resultCode){
        Intent intent = new Intent();
        // The list goes out as parcelables under EXTRA_SUCCESS_FILES, which is what the caller
        // reads back.
        intent.putParcelableArrayListExtra(EXTRA_SUCCESS_FILES, mFileSuccessList);
        getActivity().setResult(resultCode, intent);
    }

    public void onBackPressed() {
        // While any file is unfinished, all uploads are stopped before the dialog is shown.
        // Confirming finishes without a result; cancelling restarts every upload through the
        // adapter.
        if (!checkAllSuccess()) {
            stopAllFilesUpload();
            mConfirmDialog = DialogUtil.createDialog(getActivity(), 3);
            mConfirmDialog.setTitleText("文件未上传完成，确定退出？");
            mConfirmDialog.setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .setCancelText("取消")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            startAllFilesUpload();
                        }
                    });
            mConfirmDialog.setCancelable(false);
            mConfirmDialog.setCanceledOnTouchOutside(false);
            DialogUtil.showDialog(mConfirmDialog);
        }else {
            // Every row has succeeded, so the result is set and the activity closes with no
            // dialog.
            setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
