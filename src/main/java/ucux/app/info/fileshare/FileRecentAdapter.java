/*
 * Feeds an expandable list whose groups are RangeFiles time ranges and whose children are their
 * GroupFile entries; a group with a null or empty file list shows one placeholder row instead. The
 * adapter starts with four empty groups for ranges 0 to 3. replace swaps in a whole new set of
 * groups, and addMore appends a page to the range-3 group. Selection state lives in the hosting
 * Context when it implements ISupportFileSelect: row holders read it to check boxes and write to
 * it on clicks. The folder icon asks an IFileCabinetContainer host to open the file's folder.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.RangeFiles;

/**
 * 最近文件列表，按时间范围分组展示。
 */

class FileRecentAdapter extends BaseExpandableListAdapter {

    /**
     * Data rows and the placeholder use different layouts, so each gets its own view type; the
     * list then hands getChildView a convertView of the same kind only, and getChildTypeCount must
     * stay at 2 to match.
     */
    private static final int VIEW_TYPE_CHILD_DATA = 0;
    private static final int VIEW_TYPE_CHILD_EMPTY = 1;
    private static final int VIEW_TYPE_CHILD_COUNT = 2;

    private Context mContext;
    private List<RangeFiles> mRangeFiles = new ArrayList<>();

    FileRecentAdapter(Context context) {
        mContext = context;
        // 初始化各时间范围的空分组
        mRangeFiles.add(RangeFiles.create(0));
        mRangeFiles.add(RangeFiles.create(1));
        mRangeFiles.add(RangeFiles.create(2));
        mRangeFiles.add(RangeFiles.create(3));
    }

    @Override
    public int getGroupCount() {
        return mRangeFiles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<GroupFile> files = mRangeFiles.get(groupPosition).getFiles();
        // A null or empty list still reports one child so the placeholder can be drawn: 0 files
        // gives 1, 5 files gives 5. getChildType tests the same condition, so the count and the
        // type agree.
        return (files == null || files.size() == 0) ? 1 : files.size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return Util_collectionKt.isNullOrEmpty(mRangeFiles.get(groupPosition).getFiles()) ?
                VIEW_TYPE_CHILD_EMPTY : VIEW_TYPE_CHILD_DATA;
    }

    @Override
    public int getChildTypeCount() {
        return VIEW_TYPE_CHILD_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRangeFiles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView calls this only for data rows, after getChildType has ruled out the
        // placeholder.
        return mRangeFiles.get(groupPosition).getFiles().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // & binds tighter than |, so only childPosition is masked to its low 8 bits before being
        // ORed below the shifted group: group 2, child 5 gives 131072 | 5 = 131077.
        return groupPosition << 16 | childPosition & 0xff;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are position-derived, so they are declared unstable and the list does not rely on
        // them across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView == null ? View.inflate(mContext, R.layout.adapter_file_recent_title, null) : convertView;
        RangeFiles rangeFiles = (RangeFiles) getGroup(groupPosition);

        TextView tvTitle = (TextView) groupView.findViewById(R.id.tv_recent_title);
        tvTitle.setText(rangeFiles.getRangeText());

        ImageView ivArrow = (ImageView) groupView.findViewById(R.id.iv_arrow);
        // The header draws its own expand arrow; the fragment turns off the list's default group
        // indicator.
        ivArrow.setImageResource(isExpanded ? R.drawable.down_arrow_gray : R.drawable.right_arrow_gray);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView;
        // The placeholder is inflated fresh each time and convertView is ignored; the data branch
        // can cast the tag because view types keep placeholder views out of its convertView.
        if (getChildType(groupPosition, childPosition) == VIEW_TYPE_CHILD_EMPTY) {
            // 无数据
            childView = LayoutInflater.from(mContext).inflate(R.layout.adapter_file_recent_empty, parent, false);
        } else {
            // 有数据
            ChildViewHolder holder;
            if (convertView == null) {
                childView = LayoutInflater.from(mContext).inflate(R.layout.adapter_file_list_item, parent, false);
                holder = new ChildViewHolder(childView);
                childView.setTag(holder);
            } else {
                childView = convertView;
                // A recycled data row always carries the holder attached when it was first
                // inflated.
                holder = (ChildViewHolder) childView.getTag();
            }
            holder.bindValue((GroupFile) getChild(groupPosition, childPosition));
        }
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        int childType = getChildType(groupPosition, childPosition);
        // Placeholder rows are not selectable, so the fragment's child click listener only
        // receives real files.
        return childType == VIEW_TYPE_CHILD_DATA;
    }

    private boolean isSelectMode() {
        // Without an ISupportFileSelect host, select mode is off and the helpers below do nothing.
        return (mContext instanceof ISupportFileSelect) ? ((ISupportFileSelect) mContext).isSelectMode() : false;
    }

    private boolean isContainInSelectedFiles(GroupFile file) {
        return (mContext instanceof ISupportFileSelect) && ((ISupportFileSelect) mContext).containsItem(file);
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

    private void selectFileListPage(Folder folder) {
        if (mContext instanceof IFileCabinetContainer) {
            ((IFileCabinetContainer) mContext).selectFileListFragment(folder);
        }
    }

    /**
     * The adapter keeps its own list and copies the elements in, so later changes to the caller's
     * list object do not alter the groups.
     */
    public void replace(List<RangeFiles> rangeFilesList) {
        mRangeFiles.clear();
        mRangeFiles.addAll(rangeFilesList);
        notifyDataSetChanged();
    }

    /**
     * Returns the range-3 group's live list so addMore appends in place; if no group has range 3,
     * a throwaway list receives the files and nothing new is shown.
     */
    private List<GroupFile> getMonthAgoRangeFiles() {
        for (RangeFiles rangeFiles : mRangeFiles) {
            if (rangeFiles.getRange() == 3) {
                return rangeFiles.getFiles();
            }
        }
        return new ArrayList<>();
    }

    void addMore(List<GroupFile> files) {
        getMonthAgoRangeFiles().addAll(files);
        notifyDataSetChanged();
    }

    /**
     * Caches a data row's subviews once per inflated view; bindValue rewrites every field and
     * listener on each bind because the view is recycled.
     */
    private class ChildViewHolder {

        private View itemView;
        private AppCompatCheckBox cbChoice;
        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvSize;
        private TextView tvAuthor;
        private ImageView ivExist;
        private ImageView ivFolder;

        ChildViewHolder(View itemView) {
            this.itemView = itemView;

            this.cbChoice = (AppCompatCheckBox) itemView.findViewById(R.id.cb_choice);
            this.ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.ivExist = (ImageView) itemView.findViewById(R.id.iv_exist);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_file_name);
            this.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            this.tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            this.tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            this.ivFolder = (ImageView) itemView.findViewById(R.id.iv_folder);
        }

        public void bindValue(GroupFile data) {
            tvTitle.setText(data.name);
            tvAuthor.setText(data.uploadUname);
            tvDate.setText(FileShareUtil.getFridendlyDateString(FileShareUtil.parseToDate(data.uploadDate)));
            tvSize.setText(FileShareUtil.formatFileSize(data.size));
            ivCover.setImageResource(FileShareUtil.getFileDrawByName(data.name));

            // INVISIBLE rather than GONE keeps the row layout steady whether or not a local copy
            // exists.
            ivExist.setVisibility(CacheFileLocal.instance().existLocal(data.fid) ?
                    View.VISIBLE : View.INVISIBLE);

            ivFolder.setVisibility(View.VISIBLE);
            // Listeners are recreated on each bind and capture the current data, so a recycled row
            // acts on the file it now shows.
            ivFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFileListPage(Folder.crate(data.gid, data.folderId, data.folderName));
                }
            });

            if (isSelectMode()) {
                cbChoice.setVisibility(View.VISIBLE);
                cbChoice.setChecked(isContainInSelectedFiles(data));
                cbChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click has already toggled the box when this runs, so isChecked is
                        // the new state to record.
                        if (cbChoice.isChecked()) {
                            addSelectedFile(data);
                        } else {
                            removeSelectedFile(data);
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole row forwards to the checkbox, so tapping anywhere toggles
                        // selection through the same path.
                        cbChoice.performClick();
                    }
                });
            } else {
                // The row click listener set in select mode is cleared so a recycled view falls
                // back to normal child click handling.
                cbChoice.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
        }
    }
}
