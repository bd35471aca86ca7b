/*
 * Shows a group's folders in a three-column grid whose last cell is an "add folder" tile, and lets
 * the user refresh, open, rename, delete and add folders. User actions go to FileFolderPresenter,
 * which reports back through the FileFolderView callbacks (renderFolder, renameFolderSuccess,
 * removeFolderSuccess, addFolderSuccess, showError) that update the adapter. The host, when it
 * implements IFileCabinetContainer, supplies the group id, opens a folder's file list and holds a
 * "needs refresh" flag. This fragment consumes that flag when it resumes or becomes visible. The
 * presenter is attached in onCreate and detached in onDestroy.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.view.alert.ActionSheet;
import ms.widget.CacheViewFragment;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.Folder;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.lib.util.ViewUtil;

/**
 * 文件柜文件夹列表.
 */
public class FileFolderFragment extends CacheViewFragment
        implements SwipeRefreshLayout.OnRefreshListener, FileFolderView {

    /**
     * Created and attached in onCreate, detached in onDestroy; every folder query and change goes
     * through it.
     */
    private FileFolderPresenter mPresenter;
    private SwipeRefreshLayout mSwipeLayout;
    private FileCabinetAdapter mDirAdapter;
    /**
     * Only assigned when the host implements the interface; enterFileListView checks it for null,
     * while onResume, onHiddenChanged and getPid use it directly.
     */
    private IFileCabinetContainer mFileCabinetContainer;
    /**
     * Shared by showLoading and hideLoading; showLoading closes any previous dialog before
     * replacing it.
     */
    private SweetAlertDialog mLoadingDialog;

    public static FileFolderFragment newInstance() {
        Bundle args = new Bundle();
        FileFolderFragment fragment = new FileFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFileCabinetContainer) {
            mFileCabinetContainer = (IFileCabinetContainer) context;
        }
    }

    public void enterFileListView(Folder folder) {
        if (mFileCabinetContainer != null) {
            mFileCabinetContainer.selectFileListFragment(folder);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FileFolderPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaneState) {
        return inflater.inflate(R.layout.fragment_file_folder, container, false);
    }

    @Override
    protected void initViews(View view) {
        RecyclerView recycleDirs = (RecyclerView) view.findViewById(R.id.recycler_dirs);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(ViewUtil.getColorSchemeResources());
        mSwipeLayout.setOnRefreshListener(this);
        // Three columns; the "add folder" tile takes the grid cell after the last folder.
        recycleDirs.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mDirAdapter = new FileCabinetAdapter();
        recycleDirs.setAdapter(mDirAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and then cleared, so one refresh request from the host triggers exactly
        // one reload.
        if (mFileCabinetContainer.shouldRefreshFolderList()) {
            autoRefresh();
            mFileCabinetContainer.shouldRefreshFolderList(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same check for when the fragment is shown again through a hide/show transaction, which
        // does not pass through onResume.
        if (!hidden && mFileCabinetContainer.shouldRefreshFolderList()) {
            autoRefresh();
            mFileCabinetContainer.shouldRefreshFolderList(false);
        }
    }

    private void autoRefresh() {
        // After 300 ms it shows the spinner and calls onRefresh itself, because
        // setRefreshing(true) alone does not notify the refresh listener.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    private void showRenameDialog(final Folder folder) {
        InputAlertDialog dialog = new InputAlertDialog(getActivity());
        dialog.setContentText("重命名");
        // Pre-fills the field with the folder name run through FileShareUtil.getNameWithoutSuffix.
        dialog.setEditContentText(FileShareUtil.getNameWithoutSuffix(folder.getName()));
        dialog.setConfirmText("确定").setCancelText("取消");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                // Input is trimmed, so whitespace-only names count as empty and keep the dialog
                // open behind the toast.
                final String folderName = dialog.getEditText().trim();
                if (TextUtils.isEmpty(folderName)) {
                    Toast.makeText(UXApp.instance(), "文件名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    renameFolder(folder.getFolderID(), folderName);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showAddFolderDialog() {
        InputAlertDialog dialog = new InputAlertDialog(getActivity());
        dialog.setContentText("添加文件夹");
        dialog.setConfirmText("确定").setCancelText("取消");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                // Same rule as renaming: a blank name shows a toast and leaves the dialog open;
                // otherwise the request is sent and the dialog closes.
                final String folderName = dialog.getEditText().trim();
                if (TextUtils.isEmpty(folderName)) {
                    Toast.makeText(UXApp.instance(), "文件名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    addFolder(folderName);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showConfirmDeleteDialog(final Folder folder) {
        SweetAlertDialog confirmDialog = DialogUtil.createDialog(getActivity(), 3);
        confirmDialog.setTitleText("确定要删除这个文件吗？");
        confirmDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog closes before the removal request, and the grid changes only when
                // removeFolderSuccess reports back.
                sweetAlertDialog.dismiss();
                removeFolder(folder.getFolderID());
            }
        }).setCancelText("取消");
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void addFolder(String folderName) {
        // The new folder's parent id is getPid, which is the host's group id.
        mPresenter.addFolder(getPid(), folderName);
    }

    private void removeFolder(long folderId) {
        mPresenter.removeFolder(folderId);
    }

    private void renameFolder(long folderId, String folderName) {
        mPresenter.renameFolder(folderId, folderName);
    }

    private void selectAction(final Folder folder) {
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("重命名", "删除")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 is "重命名" and 1 is "删除"; cancel and outside taps are handled by the sheet
                // itself.
                if (index == 0) {
                    showRenameDialog(folder);
                } else if (index == 1) {
                    showConfirmDeleteDialog(folder);
                }
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        mPresenter.getGroupFolders(getPid());
    }

    private long getPid() {
        // The "pid" used for listing and adding folders is the host's group id.
        return mFileCabinetContainer.getGid();
    }

    @Override
    public void renderFolder(List<Folder> folderList) {
        // Stops the spinner whichever path started the refresh, then swaps in the new list.
        mSwipeLayout.setRefreshing(false);
        mDirAdapter.replace(folderList);
    }

    @Override
    public void renameFolderSuccess(long folderId, String name) {
        Toast.makeText(getContext(), "重命名成功", Toast.LENGTH_SHORT).show();
        // Updates the name in place rather than reloading the whole list from the server.
        mDirAdapter.renameFolder(folderId, name);
    }

    @Override
    public void removeFolderSuccess(long folderId) {
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        mDirAdapter.removeFolder(folderId);
    }

    @Override
    public void addFolderSuccess() {
        Toast.makeText(getContext(), "文件夹添加成功", Toast.LENGTH_SHORT).show();
        // No folder comes back with this callback, so the whole list is reloaded to show the new
        // one.
        autoRefresh();
    }

    @Override
    public void showLoading(String message) {
        DialogUtil.hideDialog(mLoadingDialog);
        mLoadingDialog = AppUtil.showLoading(context(), message);
    }

    @Override
    public void hideLoading() {
        // Hides the dialog only while it is still a progress dialog; a dialog already switched to
        // another type stays showing.
        if (mLoadingDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE) {
            DialogUtil.hideDialog(mLoadingDialog);
        }
    }

    @Override
    public void showError(String message) {
        AppUtil.showExceptionMsg(getContext(), message);
        // Clears the spinner so a failed refresh does not keep spinning.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Positions 0..n-1 hold folders and position n is the add tile; with 4 folders the count is 5
     * and position 4 is the tile, and with none the tile sits alone at position 0.
     */
    private class FileCabinetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_DIR = 0;
        private static final int VIEW_TYPE_ADD_DIR = 1;

        private List<Folder> mDirList;

        FileCabinetAdapter() {
            mDirList = new ArrayList<>();
        }

        public void replace(List<Folder> list) {
            // Copies the caller's elements into the adapter's own list, then redraws every item.
            mDirList.clear();
            mDirList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the add tile, because getItemCount adds one to the
            // folder count.
            if (position == getItemCount() - 1) {
                return VIEW_TYPE_ADD_DIR;
            }
            return VIEW_TYPE_DIR;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return type == VIEW_TYPE_DIR ? new DirViewHolder(LayoutInflater.from(
                    getContext()).inflate(R.layout.adapter_file_dir, parent, false)) :
                    new AddDirViewHolder(LayoutInflater.from(getContext()).inflate(
                            R.layout.adapter_file_dir_add, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_DIR) {
                ((DirViewHolder) holder).bindValue(mDirList.get(position));
            } else {
                ((AddDirViewHolder) holder).bindValue();
            }
        }

        @Override
        public int getItemCount() {
            // One extra cell for the add tile, so the count is never zero.
            return mDirList.size() + 1;
        }

        class DirViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvDirName;
            private final TextView mTvDirCount;

            DirViewHolder(View itemView) {
                super(itemView);
                mTvDirName = (TextView) itemView.findViewById(R.id.tv_dir_name);
                mTvDirCount = (TextView) itemView.findViewById(R.id.tv_dir_count);
            }

            public void bindValue(final Folder folder) {
                mTvDirCount.setText(String.valueOf(folder.getFileCnt()));
                mTvDirName.setText(folder.getName());
                // Listeners are set on every bind so a recycled holder acts on the folder it now
                // shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterFileListView(folder);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectAction(folder);
                        return true;
                    }
                });
            }
        }

        void renameFolder(long folderId, String name) {
            // Renames only the first folder with a matching id; with no match the list is
            // unchanged but still redrawn.
            for (Folder folder : mDirList) {
                if (folder.getFolderID() == folderId) {
                    folder.setName(name);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        void removeFolder(long folderId) {
            // Removes through the iterator so the list can change during the loop, and stops at
            // the first matching id.
            for (Iterator<Folder> it = mDirList.iterator(); it.hasNext(); ) {
                Folder folder = it.next();
                if (folder.getFolderID() == folderId) {
                    it.remove();
                    break;
                }
            }
            notifyDataSetChanged();
        }

        class AddDirViewHolder extends RecyclerView.ViewHolder {

            AddDirViewHolder(View itemView) {
                super(itemView);
            }

            public void bindValue() {
                // The tile opens the add-folder dialog; it shows no data, so binding only sets the
                // click listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddFolderDialog();
                    }
                });
            }
        }
    }
}
