/*
 * Shows the shared files of a group as list rows and lets the hosting screen pick files from them.
 * Each bind fills a row from a GroupFile through FileShareUtil for the date, size and icon, and
 * through CacheFileLocal for the downloaded mark. Selection state is not kept here: when the
 * adapter's context implements ISupportFileSelect, every check, add and remove is passed to it, so
 * the screen owns the selected set and the adapter only asks it again on each bind. Otherwise rows
 * show no checkbox and take no clicks.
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
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.util.SpannableUtil;

/**
 * 群共享文件列表适配器
 */

class GroupFileListAdapter extends QuickAdapter<GroupFile, GroupFileListAdapter.FileShareVH> {

    /**
     * Term marked in file names; setHighlightWord only stores it, so a new word shows only after
     * the rows are bound again.
     */
    private String mHighLightWord;

    GroupFileListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public FileShareVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileShareVH(LayoutInflater.from(mContext).inflate(R.layout.adapter_file_list_item, parent, false));
    }

    /**
     * Returns the adapter's own backing list, not a copy, so callers that change it must also
     * notify the adapter.
     */
    public List<GroupFile> getData(){
        return mDatas;
    }

    @Override
    public void onBindViewHolder(FileShareVH holder, int position) {
        GroupFile data = getItem(position);
        holder.bindValue(data);
    }

    /**
     * Renames every row whose gFid matches, not just the first, then redraws the whole list
     * because the changed positions are not tracked.
     */
    void renameFile(long gfId, String name) {
        for (GroupFile groupFile : mDatas) {
            if (groupFile.gFid == gfId) {
                groupFile.name = name;
            }
        }

        notifyDataSetChanged();
    }

    void setHighlightWord(String word) {
        mHighLightWord = word;
    }

    private String getHighLightWord() {
        return mHighLightWord;
    }

    /**
     * 是否进入选择模式
     * @return
     */
    private boolean isSelectMode() {
        // False whenever the context does not implement ISupportFileSelect, so such a host never
        // sees checkboxes.
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).isSelectMode();
    }

    /**
     * 选中文件是由选中
     * @param data
     * @return
     */
    private boolean isContainInSelectedFiles(GroupFile data) {
        // Asked on every bind, so a recycled row gets its checked state from the host rather than
        // from the previous item.
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).containsItem(data);
    }

    /**
     * 添加到选中列表
     * @param data
     */
    private void addSelectedFile(GroupFile data) {
        if (mContext instanceof ISupportFileSelect) {
            ((ISupportFileSelect) mContext).addSelectedItem(data);
        }
    }

    /**
     * 从选中列表中移除
     * @param data
     */
    private void removeSelectedFile(GroupFile data) {
        if (mContext instanceof ISupportFileSelect) {
            ((ISupportFileSelect) mContext).removeSelectedItem(data);
        }
    }

    /**
     * Holds the row's views and rebinds them to each item, resetting every listener on each bind
     * because rows are recycled.
     */
    class FileShareVH extends ViewHolder {
        private final ImageView ivCover;
        private final ImageView ivExist;
        private final TextView tvTitle;
        private final TextView tvDate;
        private final TextView tvSize;
        private final TextView tvAuthor;
        private final AppCompatCheckBox cbChoice;

        FileShareVH(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivExist = (ImageView) itemView.findViewById(R.id.iv_exist);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            cbChoice = (AppCompatCheckBox) itemView.findViewById(R.id.cb_choice);
        }

        public void bindValue(final GroupFile data) {
            // Marks each occurrence of the highlight word in the name with a fixed color; with no
            // word set, SpannableUtil gets null.
            tvTitle.setText(SpannableUtil.highLight(Color.parseColor("#F94E1A"), data.name, getHighLightWord()));
            tvAuthor.setText(data.uploadUname);
            // The upload time string is parsed as UTC and then shown relative to now, or as "-"
            // when it cannot be turned into a date.
            tvDate.setText(FileShareUtil.getFridendlyDateString(FileShareUtil.parseToDate(data.uploadDate)));
            tvSize.setText(FileShareUtil.formatFileSize(data.size));
            ivCover.setImageResource(FileShareUtil.getFileDrawByName(data.name));
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the file is
            // already stored locally.
            ivExist.setVisibility(CacheFileLocal.instance().existLocal(data.fid) ? View.VISIBLE : View.INVISIBLE);
            if (isSelectMode()) {
                cbChoice.setVisibility(View.VISIBLE);
                cbChoice.setChecked(isContainInSelectedFiles(data));
                // By the time this runs the checkbox has already flipped its own checked state, so
                // isChecked() is the new state and decides add or remove.
                cbChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cbChoice.isChecked()) {
                            addSelectedFile(data);
                        } else {
                            removeSelectedFile(data);
                        }
                    }
                });
                // A tap anywhere on the row goes through the checkbox click, so the row and the
                // box stay in step. These listeners are cleared in the else branch, so a row
                // bound outside select mode does not keep them.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cbChoice.performClick();
                    }
                });
            } else {
                cbChoice.setVisibility(View.GONE);
                cbChoice.setOnClickListener(null);
                mView.setOnClickListener(null);
                // setOnClickListener, even with null, leaves the view clickable, so this resets it
                // and a row recycled from select mode stops taking taps.
                mView.setClickable(false);
            }
        }
    }

    /**
     * Removes only the first row with this gFid; null entries are skipped, and an id not in the
     * list changes nothing.
     */
    void removeGroupFile(long gFid) {
        for (int i = 0; i < mDatas.size(); i++) {
            GroupFile groupFile = mDatas.get(i);
            if (groupFile != null && groupFile.gFid == gFid) {
                remove(i);
                break;
            }
        }
    }
}
