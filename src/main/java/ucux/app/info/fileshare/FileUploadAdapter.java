/*
 * Lists local files for upload in a RecyclerView and tracks each file's progress and upload state
 * in two maps keyed by local path, separate from the item list. Holders draw the progress bar and
 * the pause and resume buttons from those maps; button taps go through startUpload and stopUpload,
 * which change the state, rebind the list and call the registered listener. Outside code reports
 * progress with setProgress, where 100 marks the file finished, and failures with setUploadFail.
 * The bulk start and stop calls and setProgress work through holders that are currently laid out,
 * so off-screen rows are only redrawn from the maps when they are bound again.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.app.R;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.FileEntity;

/**
 * 文件上传Adapter
 */
class FileUploadAdapter extends BaseRecyclerAdapter<FileEntity, FileUploadAdapter.FileUploadHolder> {
    /**
     * Receives tap and bulk start or stop requests; the listener is expected to perform the actual
     * transfer.
     */
    public interface OnUploadClickListener {

        void onStartUpload(FileEntity fileEntity);

        void onStopUpload(FileEntity fileEntity);
    }

    /**
     * Stored in mStatusMap and switched on in renderUploadStatus to choose which button shows.
     */
    private static final int UPLOAD_STATUS_STARTED = 0;
    private static final int UPLOAD_STATUS_STOPED = 1;
    private static final int UPLOAD_STATUS_FINISHED = 2;

    /**
     * Both maps are keyed by FileEntity.getLocalUrl(), so two items with the same path share
     * progress and status.
     */
    private Map<String, Integer> mProgressMap = new HashMap<>();
    private Map<String, Integer> mStatusMap = new HashMap<>();

    private OnUploadClickListener mOnUploadClickListener;

    /**
     * Paths with no reported progress show 0.
     */
    private int getProgress(String localPath) {
        Integer progress = mProgressMap.get(localPath);
        return progress != null ? progress : 0;
    }

    /**
     * Paths never started count as stopped, so a new row shows the resume button.
     */
    private int getUploadStatus(String localPath) {
        Integer status = mStatusMap.get(localPath);
        return status != null ? status : UPLOAD_STATUS_STOPED;
    }

    public void setProgress(RecyclerView recyclerView, String localPath, int progress) {
        mProgressMap.put(localPath, progress);
        // Reaching exactly 100 is the only way a file becomes finished, which hides both buttons.
        if (progress == 100) {
            mStatusMap.put(localPath, UPLOAD_STATUS_FINISHED);
        }

        List<FileEntity> data = getData();
        // The loop does not break, so when paths repeat the last matching position is updated.
        int findPostion = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLocalUrl().equals(localPath)) {
                findPostion = i;
            }
        }

        // Only the matching row is redrawn in place instead of calling notifyDataSetChanged; if
        // that row is not laid out the holder is null and the stored value appears when it is next
        // bound.
        if (findPostion != -1) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(findPostion);
            if (holder instanceof FileUploadHolder) {
                ((FileUploadHolder)holder).renderProgress(progress);
                ((FileUploadHolder)holder).renderUploadStatus(getUploadStatus(localPath));
            }
        }
    }

    /**
     * A failed upload goes back to stopped so the resume button reappears; the whole list is
     * rebound.
     */
    public void setUploadFail(String localPath) {
        mStatusMap.put(localPath, UPLOAD_STATUS_STOPED);
        notifyDataSetChanged();
    }

    private void setUploadStarted(String localPath) {
        mStatusMap.put(localPath, UPLOAD_STATUS_STARTED);
        notifyDataSetChanged();
    }

    private void setUploadStoped(String localPath) {
        mStatusMap.put(localPath, UPLOAD_STATUS_STOPED);
        notifyDataSetChanged();
    }

    /**
     * Only rows that currently have a holder are started, and finished files are skipped; with 20
     * files and 8 visible, at most those 8 get started.
     */
    public void startUploadAllFiles(RecyclerView recyclerView) {
        for (int i = 0; i < getData().size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof FileUploadHolder
                    && getUploadStatus(getData().get(i).getLocalUrl()) != UPLOAD_STATUS_FINISHED) {
                ((FileUploadHolder)holder).startUpload(getData().get(i));
            }
        }
    }

    /**
     * Unlike startUploadAllFiles, this does not skip finished files, and it does nothing if the
     * row has no holder.
     */
    public void startUploadFile(RecyclerView recyclerView, String localUrl) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getLocalUrl().equals(localUrl)) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof FileUploadHolder) {
                    ((FileUploadHolder)holder).startUpload(getData().get(i));
                }
            }
        }
    }

    public void stopUploadAllFiles(RecyclerView recyclerView) {
        for (int i = 0; i < getData().size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof FileUploadHolder
                    && getUploadStatus(getData().get(i).getLocalUrl()) != UPLOAD_STATUS_FINISHED) {
                ((FileUploadHolder)holder).stopUpload(getData().get(i));
            }
        }
    }

    /**
     * Returns the first match by local path, or null if none.
     */
    public FileEntity getItemByLocalPath(String localPath) {
        FileEntity fileEntity;
        for (int i = 0; i < getData().size(); i++) {
            fileEntity = getData().get(i);
            if (fileEntity.getLocalUrl().equals(localPath)) {
                return fileEntity;
            }
        }
        return null;
    }

    @Override
    public FileUploadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new FileUploadHolder(LayoutInflater.from(context).inflate(R.layout.
                adapter_file_upload_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FileUploadHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindValue(getItem(position));
    }

    class FileUploadHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView mTvFileName;
        private TextView mTvFileSize;
        private ImageView mIvCover;
        private ImageButton mIbtnResume;
        private ImageButton mIbtnPause;

        public FileUploadHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            mTvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            mTvFileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mIbtnResume = (ImageButton) itemView.findViewById(R.id.ibtn_resume);
            mIbtnPause = (ImageButton) itemView.findViewById(R.id.ibtn_pause);
        }

        /**
         * Click listeners are set again on each bind because holders are recycled and must capture
         * the item now shown.
         */
        public void bindValue(final FileEntity fileEntity) {
            mTvFileName.setText(fileEntity.name);
            mTvFileSize.setText(FileShareUtil.formatFileSize(fileEntity.size));
            mIvCover.setImageResource(FileShareUtil.getFileDrawByName(fileEntity.name));
            renderProgress(getProgress(fileEntity.getLocalUrl()));
            renderUploadStatus(getUploadStatus(fileEntity.getLocalUrl()));

            mIbtnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopUpload(fileEntity);
                }
            });

            mIbtnResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpload(fileEntity);
                }
            });
        }


        /**
         * Without a listener neither the state nor the callback changes; the state is set before
         * the callback, so the row shows the pause button right away.
         */
        public void startUpload(FileEntity fileEntity) {
            if (mOnUploadClickListener != null) {
                setUploadStarted(fileEntity.getLocalUrl());
                mOnUploadClickListener.onStartUpload(fileEntity);
            }
        }

        public void stopUpload(FileEntity fileEntity) {
            if (mOnUploadClickListener != null) {
                setUploadStoped(fileEntity.getLocalUrl());
                mOnUploadClickListener.onStopUpload(fileEntity);
            }
        }

        /**
         * Any value other than the three statuses leaves the button visibility as it was.
         */
        private void renderUploadStatus(int uploadStatus) {
            switch (uploadStatus) {
                case UPLOAD_STATUS_STARTED:
                    mIbtnResume.setVisibility(View.INVISIBLE);
                    mIbtnPause.setVisibility(View.VISIBLE);
                    break;
                case UPLOAD_STATUS_STOPED:
                    mIbtnResume.setVisibility(View.VISIBLE);
                    mIbtnPause.setVisibility(View.INVISIBLE);
                    break;
                case UPLOAD_STATUS_FINISHED:
                    mIbtnResume.setVisibility(View.INVISIBLE);
                    mIbtnPause.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        void renderProgress(int progress) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setOnUploadClickListener(OnUploadClickListener onUploadClickListener) {
        mOnUploadClickListener = onUploadClickListener;
    }
}
