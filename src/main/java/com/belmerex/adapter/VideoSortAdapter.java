/*
 * Lists cut segments of one video, labelling each with its number and duration, marking the
 * segment whose seq equals the selected value and showing a connector circle on every cell but the
 * last. Each bind queues a thumbnail job on a shared thread pool; the job reuses a cached frame
 * file from a folder beside the video or has FFmpeg extract one and waits for it, then posts the
 * bitmap to the handler's thread. A timestamp stored on the ViewHolder at bind time lets a job
 * drop its image when the cell has been rebound since. setClose(true) makes jobs skip their
 * remaining checks and work.
 */
package com.belmerex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.jni.JNI;

import java.io.File;
import java.util.List;

public class VideoSortAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<CutData> cutDataList;
    private Activity context;
    private int selcetSeq = -1;
    /**
     * Handler() binds to the looper of the thread that creates it, so the adapter must be built on
     * the UI thread for posted image updates to run there.
     */
    private Handler mHandler = new Handler();
    private String videoPath;
    /**
     * Read by pool threads and written through setClose; jobs check it before starting and again
     * after extraction, so closing skips remaining work but does not stop an extraction already
     * running.
     */
    private boolean isClose = false;

    public VideoSortAdapter(Activity context, String videoPath, List<CutData> cutDataList) {
        this.context = context;
        this.videoPath = videoPath;
        this.cutDataList = cutDataList;
        this.mLayoutInflater = LayoutInflater.from(context);
        isClose = false;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Compared with each segment's seq, not its list position, then every visible cell is redrawn.
     */
    public void setSelcetSeq(int selcetSeq) {
        this.selcetSeq = selcetSeq;
        notifyDataSetChanged();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_sort_video, null);
            vh.gallery_item_image = (ImageView) convertView.findViewById(R.id.gallery_item_image);
            vh.gallery_item_text = (TextView) convertView.findViewById(R.id.gallery_item_text);
            vh.gallery_item_back = (ImageView) convertView.findViewById(R.id.gallery_item_back);
            vh.circle = (ImageView) convertView.findViewById(R.id.circle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Bind stamp: rebinding the same recycled view replaces it, so jobs queued for the earlier
        // item see a mismatch and skip setting their image.
        long time = TimeTools.getSystemTime();
        vh.time = time;
        CutData cutData = cutDataList.get(i);

        // A job is queued on every bind, including rebinds of the same segment; the cached frame
        // file spares later jobs a second extraction.
        OneThreadPoolManager.getInstance().execute(new RunImageThumbnail(time, videoPath, cutData.getsTime(), vh));

        // Example: seq 2 is labelled as segment 3, followed by eTime minus sTime formatted by
        // SecondToStringMilli.
        vh.gallery_item_text.setText("片段" + (cutData.getSeq() + 1) + " "
                + TimeTools.SecondToStringMilli(cutData.geteTime() - cutData.getsTime()));

        if (selcetSeq == cutData.getSeq()) {
            vh.gallery_item_back.setVisibility(View.VISIBLE);
        } else {
            vh.gallery_item_back.setVisibility(View.GONE);
        }

        // The last cell hides the connector circle since no segment follows it.
        if (i == cutDataList.size() - 1) {
            vh.circle.setVisibility(View.GONE);
        } else {
            vh.circle.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class RunImageThumbnail implements Runnable {
        private String Path;
        private long time;
        /**
         * Set before extraction and cleared by the FFmpeg callback, which may run on another
         * thread; volatile lets the polling loop see the change.
         */
        private volatile boolean isThumbnailing;
        private ViewHolder mViewHolder;
        /**
         * The holder's bind stamp when this job was created, compared before any image is set.
         */
        private long viewTime;

        /**
         * The first long is the bind stamp and the third is the segment start time used for the
         * frame.
         */
        public RunImageThumbnail(long time, String videoPath, long time1, ViewHolder mViewHolder) {
            this.mViewHolder = mViewHolder;
            this.time = time1;
            this.Path = videoPath;
            this.viewTime = time;
        }

        @Override
        public void run() {
            if (isClose == false) {
                // Frames go in a folder named after the video path without its extension plus
                // "Thumbnail", e.g. /sdcard/a.mp4 gives /sdcard/aThumbnail; a path with no dot
                // makes substring throw.
                String outFolderPath = Path.substring(0, Path.lastIndexOf(".")) + "Thumbnail";
                File outFolderFile = new File(outFolderPath);
                if (!outFolderFile.exists()) {
                    outFolderFile.mkdirs();
                }
                // Files are named by segment start time, so segments starting at the same time
                // share one cached frame.
                final String outFile = outFolderPath + "/" + time;
                File outFolderFile1 = new File(outFile);
                // A cached frame is used without calling FFmpeg.
                if (outFolderFile1.exists()) {
                    final Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile1);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the handler's thread; the stamp check drops the image
                                // when the holder was rebound after this job was queued.
                                if (viewTime == mViewHolder.time) {
                                    mViewHolder.gallery_item_image.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } else {
                    isThumbnailing = true;
                    // The start time is divided by 1000 with integer division before formatting,
                    // so 3500 becomes 3.
                    FFmpegTools.getThumbnailVideo(Path, TimeTools.SecondToString0(time / 1000), outFile, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            isThumbnailing = false;
                        }
                    });

                    // Blocks this pool thread, polling every 50 ms, until the callback clears the
                    // flag.
                    while (isThumbnailing) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rechecked because the adapter may have been closed during extraction; if no
                    // file was written, no image is set.
                    if (isClose == false) {
                        File outFolderFile2 = new File(outFile);
                        if (outFolderFile2.exists()) {
                            final Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile2);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewTime == mViewHolder.time) {
                                            mViewHolder.gallery_item_image.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    public static class ViewHolder {
        ImageView gallery_item_image;
        TextView gallery_item_text;
        ImageView gallery_item_back;
        /**
         * Stamp of this holder's latest bind, read by jobs on the handler's thread.
         */
        long time;
        ImageView circle;
    }
}
