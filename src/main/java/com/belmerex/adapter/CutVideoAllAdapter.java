/*
 * Shows the cut segments of one video as a strip of thumbnail buttons. Each button has a delete
 * button and a frame that is visible only on the row matching selectId. Each bind stamps its
 * holder with the current time and queues a RunImageThumbnail on OneThreadPoolManager. The task
 * reuses a cached frame from app storage "Thumbnail/<MD5 of the video path>/<segment start time>",
 * or asks FFmpegTools to extract one and waits for its callback. The frame is posted to the main
 * thread only if the holder still carries the same stamp. setClose(true) makes queued and waiting
 * tasks stop early. Thumbnail and delete presses are passed to OnAddVideoSelectAdapterStatus by
 * position.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.jni.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutVideoAllAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;

    private List<CutData> cutDataList = new ArrayList<>();
    private OnAddVideoSelectAdapterStatus onAddVideoSelectAdapterStatus;
    private Handler mHandler = new Handler();

    /**
     * -1 highlights no row; otherwise only the row at this position shows head_image_b.
     */
    private int selectId = -1;
    private String video_url;
    /**
     * Read by thumbnail tasks before they start and after extraction finishes; a running FFmpeg
     * call is not stopped by it.
     */
    private boolean isClose = false;

    public CutVideoAllAdapter(Context context, List<CutData> cutDataList, String video_url, OnAddVideoSelectAdapterStatus onAddVideoSelectAdapterStatus) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.cutDataList = cutDataList;
        this.onAddVideoSelectAdapterStatus = onAddVideoSelectAdapterStatus;
        this.video_url = video_url;
        isClose = false;
    }

    /**
     * Calls no refresh; it only affects tasks that check the flag later.
     */
    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Refreshes every row so the highlight frame moves to the new position.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cutDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return cutDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_add_cut, null);
            holder.head_image = (ImageButton) convertView.findViewById(R.id.head_image);
            holder.btn_delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
            holder.head_image_b = (ImageButton) convertView.findViewById(R.id.head_image_b);
            holder.view_layout = (RelativeLayout) convertView.findViewById(R.id.view_layout);


            // Sizes are given in dp and converted to pixels with truncation; at density 2.0 the
            // layout is 140 px, the image 120 px, the frame 124 px and the delete button 20 px,
            // while at density 1.5 the 62 dp frame becomes 93 px.
            BelmerexViewTools.changeViewFrameSize(holder.view_layout, (int) (70f * context.getResources().getDisplayMetrics().density), (int) (70f * context.getResources().getDisplayMetrics().density));
            BelmerexViewTools.changeViewFrameSize(holder.head_image, (int) (60f * context.getResources().getDisplayMetrics().density), (int) (60f * context.getResources().getDisplayMetrics().density));
            BelmerexViewTools.changeViewFrameSize(holder.head_image_b, (int) (62f * context.getResources().getDisplayMetrics().density), (int) (62f * context.getResources().getDisplayMetrics().density));
            BelmerexViewTools.changeViewFrameSize(holder.btn_delete, (int) (10f * context.getResources().getDisplayMetrics().density), (int) (10f * context.getResources().getDisplayMetrics().density));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This stamp marks the latest bind of this holder, and a task posts its bitmap only if the
        // holder still has the same stamp.
        long time = System.currentTimeMillis();
        holder.time = time;
        final CutData cutData = cutDataList.get(position);

        // The segment start time names the cached frame and sets the time the frame is taken from
        // the video.
        OneThreadPoolManager.getInstance().execute(new RunImageThumbnail(time, video_url, cutData.getsTime(), holder));

        // The listeners are rebuilt each bind, so they report the position the row had at its last
        // bind.
        holder.btn_delete.setOnClickListener(new DeleteOnClick(position));
        holder.head_image.setOnClickListener(new OnClickItem(position));

        // Both branches are needed because a recycled row keeps the frame visibility of its
        // previous position.
        if (selectId == position) {
            holder.head_image_b.setVisibility(View.VISIBLE);
        } else {
            holder.head_image_b.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Loads or extracts one segment thumbnail and posts it back for the holder it was created for.
     */
    private class RunImageThumbnail implements Runnable {
        private String Path;
        private long time = 0;
        private long viewTime = 0;
        private ViewHolder mViewHolder;

        /**
         * viewTime is the holder stamp, while time is the segment start used for the file name and
         * the seek position.
         */
        public RunImageThumbnail(long viewTime, String Path, long time, ViewHolder mViewHolder) {
            this.mViewHolder = mViewHolder;
            this.time = time;
            this.Path = Path;
            this.viewTime = viewTime;
        }

        /**
         * Set before the FFmpeg call and cleared in its callback; it is volatile so that a write
         * from the callback's thread is seen by the polling loop.
         */
        private volatile boolean isThumbnailing = false;

        @Override
        public void run() {

            if (isClose) {
                return;
            }
            // One folder per source video, named by the MD5 of the path bytes, and built from the
            // engine's stored context rather than the adapter's.
            String outFolderPath = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/Thumbnail/" + FileTools.getMD5(Path.getBytes());
            File outFolderFile = new File(outFolderPath);
            if (!outFolderFile.exists()) {
                outFolderFile.mkdirs();
            }
            // The frame file is named by the raw start time with no extension, e.g. ".../12500".
            final String outFile = outFolderPath + "/" + time;
            File outFolderFile1 = new File(outFile);
            // A cached frame that fails to decode posts nothing, so the row keeps whatever image
            // it had.
            if (outFolderFile1.exists()) {
                final Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile1);
                if (bitmap != null && !bitmap.isRecycled()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the bitmap only if this holder has not been rebound since
                            // the task was queued.
                            if (viewTime == mViewHolder.time) {
                                mViewHolder.head_image.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            } else {

                isThumbnailing = true;
                // The start time is cut to whole seconds before formatting, e.g. 12500 becomes 12,
                // so segments starting within the same second get frames from the same second.
                FFmpegTools.getThumbnailVideo(Path, TimeTools.SecondToString0(time / 1000), outFile, new JNI.OnExecListener() {
                    @Override
                    public void onExecuted(int ret) {
                        isThumbnailing = false;

                    }
                });
                // Holds this pool thread, checking every 50 ms until onExecuted clears the flag;
                // an interrupt is only printed, and the loop keeps waiting.
                while (isThumbnailing) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Closing while the extraction ran stops the task before it decodes or posts
                // anything.
                if (isClose) {
                    return;
                }
                File outFolderFile2 = new File(outFile);
                // If extraction wrote no file, no update is posted and the row keeps its current
                // image.
                if (outFolderFile2.exists()) {
                    final Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile2);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewTime == mViewHolder.time) {
                                    mViewHolder.head_image.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public interface OnClickListenerItem {
        public void ClickListenerIte(int i);
    }

    /**
     * Reports a thumbnail press by its bound position; it does not change selectId, so the caller
     * must call setSelectId to move the highlight.
     */
    private class OnClickItem implements View.OnClickListener {
        int i = 0;

        public OnClickItem(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            // With no listener, thumbnail presses do nothing.
            if (onAddVideoSelectAdapterStatus != null) {
                onAddVideoSelectAdapterStatus.OnClickItem(i);
            }
        }
    }

    /**
     * Reports a delete press by its bound position; removing the segment is left to the listener.
     */
    private class DeleteOnClick implements View.OnClickListener {
        int i = 0;

        public DeleteOnClick(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            if (onAddVideoSelectAdapterStatus != null) {
                onAddVideoSelectAdapterStatus.OnDelete(i);
            }
        }
    }

    public static class ViewHolder {
        ImageButton head_image, btn_delete, head_image_b;
        RelativeLayout view_layout;
        /**
         * The bind stamp compared by RunImageThumbnail before it sets an image.
         */
        long time;
    }

    public interface OnAddVideoSelectAdapterStatus {
        public void OnDelete(int i);

        public void OnClickItem(int i);
    }
}
