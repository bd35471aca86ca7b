/*
 * Binds cached FileEntity items to list rows that show a type icon, the name, a friendly update
 * date and a formatted size. It learns whether select mode is on by asking the hosting Context, as
 * an ISupportFileSelect. In select mode each row shows a checkbox whose state reads from and
 * writes to that host's selection. Items are converted with convertToGroupFile before every
 * selection lookup or change. When the context is not an ISupportFileSelect, rows show no checkbox
 * and the selection helpers do nothing.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.FileEntity;

class FileLocalListAdapter extends QuickAdapter<FileEntity, FileLocalListAdapter.FileVH> {

    FileLocalListAdapter(Context context) {
        super(context);
    }

    @Override
    public FileVH onCreateViewHolder(ViewGroup parent, int position) {
        return new FileVH(LayoutInflater.from(mContext).inflate(R.layout.adapter_file_list_item_local, parent, false));
    }

    @Override
    public void onBindViewHolder(FileVH holder, int position) {
        FileEntity item = getItem(position);
        holder.bindValue(item);
    }


    /**
     * Each of these four helpers falls back to no selection, or to doing nothing, when the context
     * does not implement ISupportFileSelect.
     */
    private boolean isSelectMode() {
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).isSelectMode();
    }

    private boolean isContainInSelectedFiles(FileEntity file) {
        return mContext instanceof ISupportFileSelect && ((ISupportFileSelect) mContext).containsItem(file.convertToGroupFile());
    }

    private void addSelectedFile(FileEntity file) {
        if (mContext instanceof ISupportFileSelect)
            ((ISupportFileSelect) mContext).addSelectedItem(file.convertToGroupFile());
    }

    private void removeSelectedFile(FileEntity file) {
        if (mContext instanceof ISupportFileSelect)
            ((ISupportFileSelect) mContext).removeSelectedItem(file.convertToGroupFile());
    }

    class FileVH extends QuickAdapter.ViewHolder {
        AppCompatCheckBox cbChoice;
        ImageView ivCover;
        TextView tvTitle;
        TextView tvDate;
        TextView tvSize;

        FileVH(View itemView) {
            super(itemView);
            cbChoice = (AppCompatCheckBox) itemView.findViewById(R.id.cb_choice);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
        }

        public void bindValue(final FileEntity data) {
            ivCover.setImageResource(FileShareUtil.getFileDrawByName(data.name));
            tvTitle.setText(data.name);
            tvDate.setText(FileShareUtil.getFridendlyDateString(new Date(data.getUpdateTimestamp())));
            tvSize.setText(FileShareUtil.formatFileSize(data.size));

            // Listeners are set again on every bind because holders are recycled across items.
            // setChecked does not fire an OnClickListener, so binding itself never changes the
            // selection.
            if (isSelectMode()) {
                cbChoice.setVisibility(View.VISIBLE);
                cbChoice.setChecked(isContainInSelectedFiles(data));
                cbChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs, the checkbox has already toggled, so isChecked
                        // is the new state.
                        if (cbChoice.isChecked())
                            addSelectedFile(data);
                        else
                            removeSelectedFile(data);
                    }
                });
                // performClick toggles the checkbox and then calls its click listener, so tapping
                // the row behaves like tapping the checkbox. The isSelectMode check covers a
                // listener left over from an earlier bind.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //viewholder 相当于cbChoice的点击事件触发
                        if (isSelectMode())
                            cbChoice.performClick();
                    }
                });
            } else {
                cbChoice.setVisibility(View.GONE);
            }
        }
    }
}
