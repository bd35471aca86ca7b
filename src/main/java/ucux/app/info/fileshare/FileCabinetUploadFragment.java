/*
 * Lets the user build a list of files and upload them into one folder of a group's file cabinet.
 * The host activity must implement IFragmentContainer, which supplies the target folder, the group
 * id and the upload button that initView wires up. The selection is filled from
 * FileSelectWayActivity's JSON result in onActivityResult, and a long press on a row removes it.
 * An upload runs PublicApi.addGroupFiles on the io scheduler and handles the result on the main
 * thread. The result moves the single loading dialog to an error or a success state, and success
 * marks the activity RESULT_OK and finishes it once confirmed.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import ms.view.alert.ActionSheet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;

/**
 * 文件柜文件上传界面
 */

public class FileCabinetUploadFragment extends Fragment {

    private ListView mLvFileSelected;
    private GroupFileListAdapter mAdapter;
    /**
     * Host set in onAttach and cleared in onDetach; the folder, gid and upload-view getters all
     * dereference it, so they only work while attached.
     */
    private IFragmentContainer mIContainer;
    /**
     * One dialog is reused: showLoading hides the previous one first, and showError and
     * onFileUploadSuccess turn this same instance into its error or success state.
     */
    private SweetAlertDialog mLoadingDialog;
    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private Subscription mUploadSubscription;
    /**
     * Request code that onActivityResult matches before reading the selection result.
     */
    private static final int REQUEST_RESULT_FILES_SELECTED = 10;

    /**
     * The bundle stays empty because all context (folder, gid, upload button) comes from the host.
     */
    public static FileCabinetUploadFragment newInstance() {
        Bundle args = new Bundle();
        FileCabinetUploadFragment fragment = new FileCabinetUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast when the host lacks IFragmentContainer, so later code can use mIContainer without
     * a type check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentContainer) {
            mIContainer = (IFragmentContainer) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_cabinet_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private String getFolderName() {
        return mIContainer.getFolder().getName();
    }

    private long getFolderId() {
        return mIContainer.getFolder().getFolderID();
    }

    private void initView(View view) {
        TextView tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
        tvFolderName.setText(getFolderName());
        tvFolderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the folder name leaves the screen by finishing the host activity.
                getActivity().finish();
            }
        });
        mLvFileSelected = (ListView) view.findViewById(R.id.lv_file_selected);
        mLvFileSelected.setFooterDividersEnabled(true);
        mAdapter = new GroupFileListAdapter(getContext());
        mLvFileSelected.setAdapter(mAdapter);
        mLvFileSelected.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted to get the adapter
                // index (no headers: position 2 gives index 2).
                showActionSheet(position - mLvFileSelected.getHeaderViewsCount());
                return true;
            }
        });
        // The upload button lives in the host's layout, not in this fragment's view.
        mIContainer.getUploadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty selection only shows a toast; no request is sent.
                if (Util_collectionKt.isNullOrEmpty(mAdapter.getData())) {
                    Toast.makeText(getContext(), "请选择上传文件", Toast.LENGTH_SHORT).show();
                } else {
                    uploadFile(mAdapter.getData());
                }
            }
        });
        initListViewFooter();
    }

    private void showActionSheet(final int position) {
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The sheet has one extra button, "删除", at index 0, which drops that adapter row.
                if (index == 0) {
                    mAdapter.remove(position);
                }
            }
        }).show();
    }

    private void initListViewFooter() {
        // Adds the "add files" footer only when none is present yet.
        if (mLvFileSelected.getFooterViewsCount() < 1) {
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.layout_file_list_add,
                    mLvFileSelected, false);
            mLvFileSelected.addFooterView(addView);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current list so the selection screen starts from what is already
                    // chosen.
                    startActivityForResult(FileSelectWayActivity.newIntent(getContext(),
                            mAdapter.getData(), 9), REQUEST_RESULT_FILES_SELECTED);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass; a cancelled pick or a result without the JSON extra leaves
        // the list unchanged.
        if (requestCode == REQUEST_RESULT_FILES_SELECTED && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("extra_result_data")) {
            final String resultJson = data.getStringExtra("extra_result_data");
            final List<GroupFile> groupFiles = FastJsonKt.toObjectList(resultJson, GroupFile.class);
            // The returned list replaces the selection wholesale, so an empty result clears every
            // row.
            if (Util_collectionKt.isNullOrEmpty(groupFiles)) {
                mAdapter.clear();
            } else {
                mAdapter.replaceAll(groupFiles);
            }
        }
    }

    private long getGid() {
        return mIContainer.getGid();
    }

    private void showLoading(String msg) {
        DialogUtil.hideDialog(mLoadingDialog);
        mLoadingDialog = AppUtil.showLoading(getContext(), msg);
    }

    private void showError(String msg) {
        AppUtil.toError(mLoadingDialog, msg);
    }

    private void onFileUploadSuccess() {
        // RESULT_OK is set as soon as the server answers, and the activity finishes only after the
        // user taps the success dialog.
        getActivity().setResult(Activity.RESULT_OK);
        AppUtil.toSuccess(mLoadingDialog, "上传成功", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                getActivity().finish();
            }
        });
    }

    private void uploadFile(List<GroupFile> uploadFiles) {
        showLoading("正在上传...");
        mUploadSubscription = PublicApi.addGroupFiles(getGid(), getFolderId(), uploadFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        onFileUploadSuccess();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Null until the first upload starts.
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIContainer = null;
    }

    interface IFragmentContainer {
        View getUploadView();

        Folder getFolder();

        long getGid();
    }

}
