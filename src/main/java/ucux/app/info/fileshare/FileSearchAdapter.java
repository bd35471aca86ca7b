/*
 * Binds search-result rows. Each row shows the file name with the search keyword highlighted, plus
 * the uploader, a friendly date, the size, an icon chosen by file name, and a mark when the file
 * exists in the local cache. Selection state lives in the host context when it implements
 * ISupportFileSelect; the adapter only reads it and forwards check changes, and does nothing for
 * other contexts. Outside select mode, rows are not clickable and a folder icon opens the file's
 * folder in FileCabinetActivity.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.util.SpannableUtil;

/**
 * 搜索结果adapter
 */
class FileSearchAdapter extends QuickAdapter<GroupFile, FileSearchAdapter.ViewHolder> {
    /**
     * Used when a row is bound. Setting it does not redraw rows already on screen.
     */
    private String mHighLightWord;

    FileSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_file_list_item, parent, false));
    }

    /**
     * Returns the adapter's own backing list, so changes made by the caller change the adapter's
     * contents.
     */
    public List<GroupFile> getData() {
        return mDatas;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindValue(getItem(position));
    }

    /**
     * Matches on gFid and renames every item with that id, then redraws all rows.
     */
    void renameFile(long fid, String name) {
        for (GroupFile groupFile : mDatas) {
            if (groupFile.gFid == fid) {
                groupFile.name = name;
            }
        }
        notifyDataSetChanged();
    }

    void setHighlightWord(String highlightWord) {
        mHighLightWord = highlightWord;
    }

    private String getHighLightWord() {
        return mHighLightWord;
    }

    /**
     * False whenever the context is not an ISupportFileSelect.
     */
    private boolean isSelectMode() {
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).isSelectMode();
    }

    private boolean isContainInSelectedFiles(GroupFile file) {
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).containsItem(file);
    }

    private void addSelectedFile(GroupFile file) {
        if (mContext instanceof ISupportFileSelect) {
            ((ISupportFileSelect) mContext).addSelectedItem(file);
        }
    }

    private void removeSelectedFile(GroupFile file) {
        if (mContext instanceof ISupportFileSelect) {
            ((ISupportFileSelect) mContext).removeSelectedItem(file);
        }
    }

    /**
     * item view holder
     */
    class ViewHolder extends QuickAdapter.ViewHolder {
        private final ImageView ivCover;
        private final ImageView ivExist;
        private final TextView tvTitle;
        private final TextView tvDate;
        private final TextView tvSize;
        private final TextView tvAuthor;
        private final AppCompatCheckBox cbChoice;
        private final ImageView ivFolder;

        ViewHolder(View itemView) {
            super(itemView);

            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivExist = (ImageView) itemView.findViewById(R.id.iv_exist);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            cbChoice = (AppCompatCheckBox) itemView.findViewById(R.id.cb_choice);
            ivFolder = (ImageView) itemView.findViewById(R.id.iv_folder);
        }

        public void bindValue(final GroupFile data) {
            tvTitle.setText(SpannableUtil.highLight(Color.parseColor("#F94E1A"), data.name, getHighLightWord()));
            tvAuthor.setText(data.uploadUname);
            tvDate.setText(FileShareUtil.getFridendlyDateString(FileShareUtil.parseToDate(data.uploadDate)));
            tvSize.setText(FileShareUtil.formatFileSize(data.size));
            ivCover.setImageResource(FileShareUtil.getFileDrawByName(data.name));
            // Cache presence is checked by fid. INVISIBLE keeps the icon's space so row layouts
            // stay aligned.
            ivExist.setVisibility(CacheFileLocal.instance().existLocal(data.fid) ? View.VISIBLE : View.INVISIBLE);

            if (isSelectMode()){
                //选择模式
                cbChoice.setVisibility(View.VISIBLE);
                // The checked state is restored before the listener is set. Because an
                // OnClickListener is used rather than a check-change listener, this setChecked on
                // a recycled row never adds or removes items.
                cbChoice.setChecked(isContainInSelectedFiles(data));
                cbChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the click callback runs, the box has already toggled, so isChecked
                        // is the new state.
                        if (cbChoice.isChecked()) {
                            addSelectedFile(data);
                        } else {
                            removeSelectedFile(data);
                        }
                    }
                });
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row tap is routed through the checkbox so it toggles the box and
                        // updates the selection through the same path.
                        cbChoice.performClick();
                    }
                });
                ivFolder.setVisibility(View.GONE);
            } else {
                //非选择模式
                cbChoice.setVisibility(View.GONE);
                // Recycled holders may still carry the select-mode row listener. Clearing the
                // listener does not reset clickability, hence the explicit setClickable(false).
                mView.setOnClickListener(null);
                mView.setClickable(false);
                ivFolder.setVisibility(View.VISIBLE);
                ivFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The folder is built from the file's own gid, folderId and folderName, so
                        // the cabinet opens where the file lives.
                        Folder folder = Folder.crate(data.gid, data.folderId, data.folderName);
                        mContext.startActivity(FileCabinetActivity.newIntent(mContext, data.gid, folder));
                    }
                });
            }
        }
    }
}
