/*
 * Shows the chosen group files in a horizontal RecyclerView, with a confirm button that shows how
 * many there are. bindValue copies the list into the adapter and sets the button label. The
 * adapter always shows one extra trailing "clear all" item after the files. Tapping a file removes
 * it, and tapping the trailing item removes them all. Either way the listener receives the removed
 * files.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.GroupFile;

/**
 * The confirm button's click handler is supplied from outside through setConfirmClickListener.
 */
public class FileSelectedLayout extends FrameLayout {

    public FileSelectedLayout(@NonNull Context context) {
        this(context, null);
    }

    public FileSelectedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileSelectedLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RecyclerView mRecyclerFileChoice;
    private Button mBtnOk;
    private FileSelectedAdapter mAdapter;
    /**
     * May stay null; both removal paths check it before calling.
     */
    private OnFileRemoveListener mOnFileRemoveListener;

    /**
     * The child lookups only work after the inflate, which attaches layout_display_file_choice to
     * this layout.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_display_file_choice, this);
        mRecyclerFileChoice = (RecyclerView) findViewById(R.id.recycler_file_choice);
        mRecyclerFileChoice.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBtnOk = (Button) findViewById(R.id.btn_select_ok);
        mAdapter = new FileSelectedAdapter(getContext());
        mRecyclerFileChoice.setAdapter(mAdapter);
    }

    public void setConfirmClickListener(OnClickListener listener) {
        mBtnOk.setOnClickListener(listener);
    }

    public void bindValue(List<GroupFile> fileEntities) {
        mAdapter.replace(fileEntities);
        // A null list counts as zero, giving "确定(0)"; three files give "确定(3)".
        mBtnOk.setText(String.format(Locale.getDefault(), "确定(%d)", fileEntities != null ? fileEntities.size() : 0));
    }

    public void setOnFileRemoveListener(OnFileRemoveListener listener) {
        mOnFileRemoveListener = listener;
    }

    /**
     * Keeps its own list, so later changes to the caller's list do not affect what is shown.
     */
    class FileSelectedAdapter extends RecyclerView.Adapter<FileSelectedAdapter.ViewHolder> {

        private static final int VIEW_TYPE_ITEM_DATA = 0;
        private static final int VIEW_TYPE_ITEM_DEL = 1;

        private List<GroupFile> mFileSelectedList;
        private Context mContext;

        FileSelectedAdapter(Context context) {
            mFileSelectedList = new ArrayList<>();
            mContext = context;
        }

        /**
         * Clears and copies rather than keeping the reference. A null or empty list leaves only
         * the trailing item.
         */
        public void replace(List<GroupFile> list) {
            mFileSelectedList.clear();
            if (list != null && !list.isEmpty()) {
                mFileSelectedList.addAll(list);
            }
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvFileName;
            private final ImageView mIvCover;
            private final ImageView mIvIconDel;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mIvIconDel = (ImageView) itemView.findViewById(R.id.iv_icon_del);
            }

            /**
             * The position is captured at bind time. Each removal calls notifyDataSetChanged, so
             * all rows rebind and these positions stay current.
             */
            public void bindValue(final int position, GroupFile file, int viewType) {
                if (viewType == VIEW_TYPE_ITEM_DATA) {
                    mTvFileName.setText(file.getName());
                    mIvIconDel.setVisibility(View.VISIBLE);
                    // The cover icon is chosen from the file's name through FileShareUtil.
                    mIvCover.setImageResource(FileShareUtil.getFileDrawByName(file.name));
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSelectedFile(position);
                        }
                    });
                } else {
                    // The trailing item reuses the same row layout. Its delete badge is hidden,
                    // and its click clears all files.
                    mTvFileName.setText("清除所有");
                    mIvIconDel.setVisibility(View.GONE);
                    mIvCover.setBackgroundResource(R.drawable.delete_all);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAllSelectedFiles();
                        }
                    });
                }

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_file_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only data rows read the list. The trailing row gets null, which bindValue ignores
            // for that type.
            if (getItemViewType(position) == VIEW_TYPE_ITEM_DATA)
                holder.bindValue(position, mFileSelectedList.get(position), getItemViewType(position));
            else
                holder.bindValue(position, null, getItemViewType(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Position equal to the list size is the trailing item. With 2 files, positions 0 and
            // 1 are files and 2 is "clear all".
            return position == mFileSelectedList.size() ? VIEW_TYPE_ITEM_DEL : VIEW_TYPE_ITEM_DATA;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the trailing item, so an empty list still shows one row.
            return mFileSelectedList.size() + 1;
        }

        /**
         * The file is read before removal so the listener can receive it in a one-element list.
         */
        void removeSelectedFile(int position) {
            GroupFile removeFile = mFileSelectedList.get(position);
            mFileSelectedList.remove(position);
            notifyDataSetChanged();

            if (mOnFileRemoveListener != null) {
                List<GroupFile> removeFiles = new ArrayList<>(1);
                removeFiles.add(removeFile);
                mOnFileRemoveListener.onRemoveFiles(removeFiles);
            }
        }

        void removeAllSelectedFiles() {
            // Copied before clearing so the listener gets the removed files. An empty selection
            // passes an empty list.
            List<GroupFile> removeFiles = new ArrayList<>(mFileSelectedList.size());
            removeFiles.addAll(mFileSelectedList);
            mFileSelectedList.clear();
            notifyDataSetChanged();

            if (mOnFileRemoveListener != null) {
                mOnFileRemoveListener.onRemoveFiles(removeFiles);
            }
        }
    }

    public interface OnFileRemoveListener {
        void onRemoveFiles(List<GroupFile> removeFiles);
    }
}
