/*
 * Binds a list of VideoUtil entries into rows that show a title, a date, a duration and a cover
 * image. The text is set directly in getView, while the cover is found on a pool thread. It first
 * tries a cached image in the app storage "video" folder, named after the video file without its
 * extension. If there is none, it takes a thumbnail from the video and saves it there, and it
 * falls back to a default drawable. Each image update is posted back through mHandler and applies
 * only while the image view's tag is still the VideoUtil it was loaded for.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AddVideoAllAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * The adapter's own list: setVideoUtilList clears it and copies in the caller's entries, so
     * later changes to the caller's list show up only after it is passed in again.
     */
    private List<VideoUtil> videoUtilList = new ArrayList<>();
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be built on the main thread for posted image updates to touch views there.
     */
    private Handler mHandler = new Handler();
    /**
     * Formats year, month and day with literal characters between them; only getView uses it, on
     * the thread that binds rows.
     */
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy年MM月dd日");

    public AddVideoAllAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole contents and then refreshes; a null list makes addAll throw before
     * notifyDataSetChanged runs.
     */
    public void setVideoUtilList(List<VideoUtil> videoUtilList) {
        this.videoUtilList.clear();
        this.videoUtilList.addAll(videoUtilList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoUtilList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoUtilList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when the list is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and kept in a ViewHolder on the tag; recycled
        // rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_add_video, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoUtil videoUtil = videoUtilList.get(position);

        holder.tv_name.setText(videoUtil.getTitle());
        holder.tv_time.setText(yyyy_MM_dd.format(videoUtil.getTime()));
        // The duration is divided by 1000 with truncation before formatting, e.g. 90500 becomes 90
        // seconds.
        holder.tv_duration.setText(TimeTools.SecondToString1(videoUtil.getDuration() / 1000L));

        // Each bind queues a new task. The image view is tagged with the bound video, so a task
        // from an earlier bind that finishes later leaves a recycled row alone.
        holder.head_image.setTag(videoUtil);
        // File checks, bitmap decoding and thumbnail extraction all run on the pool thread; holder
        // and videoUtil are captured so the result can be matched to the row later.
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String videoPath = videoUtil.getPath();
                File file = new File(videoPath);
                // If the source video is missing, the row gets the default image.
                if (!file.exists()) {
                    //不存在
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.head_image.getTag() != videoUtil) return;
                            holder.head_image.setImageResource(R.drawable.belmerex_default_image);
                        }
                    });
                } else {
                    String fileName = file.getName();
                    // Only the last extension is cut, e.g. "clip.final.mp4" becomes "clip.final";
                    // a name without a dot is used whole.
                    if (fileName.contains(".")) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    final Bitmap b = BitmapTools.getLocalBitmap(FileTools.getAppStoragePath(context) + "/video/" + fileName);
                    // A null or recycled cached bitmap counts as a miss, and a fresh thumbnail is
                    // taken from the video.
                    if (b == null || b.isRecycled()) {
                        //本地没有封面，从视频截取
                        final Bitmap bitmap = BitmapTools.getVideoThumbnail_(videoPath);
                        // A usable thumbnail is saved to the cache path at quality 30 before it is
                        // shown, so the next bind of this video loads the cached file instead.
                        if (bitmap == null || bitmap.isRecycled()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.head_image.getTag() != videoUtil) return;
                                    holder.head_image.setImageResource(R.drawable.belmerex_default_image);
                                }
                            });
                        } else {
                            //保存封面
                            BitmapTools.saveImage(FileTools.getAppStoragePath(context) + "/video/" + fileName, bitmap, 30);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.head_image.getTag() != videoUtil) return;
                                    holder.head_image.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } else {
                        // A cache hit shows the stored cover without touching the video.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.head_image.getTag() != videoUtil) return;
                                holder.head_image.setImageBitmap(b);
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's view lookups.
     */
    public static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_duration;
        ImageView head_image;
    }
}
