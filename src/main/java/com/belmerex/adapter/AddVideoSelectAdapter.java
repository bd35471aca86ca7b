/*
 * Shows the chosen videos as cover buttons, each with its own delete button, and reports delete
 * presses by row position to an OnAddVideoSelectAdapterStatus. Covers are looked up on a pool
 * thread. A missing video gives the default image. A cached cover in the app storage "video"
 * folder is handed to xUtils' image loader on the main thread. Otherwise a thumbnail is taken from
 * the video, saved to that folder and shown. Each posted update first checks that
 * holder.boundVideo is still the VideoUtil it was loaded for.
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

import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class AddVideoSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;

    private List<VideoUtil> videoUtilList = new ArrayList<>();
    private OnAddVideoSelectAdapterStatus onAddVideoSelectAdapterStatus;
    /**
     * Bound to the Looper of the constructing thread, which must be the main thread for the posted
     * view updates.
     */
    private Handler mHandler = new Handler();

    public AddVideoSelectAdapter(Context context, List<VideoUtil> videoUtilList, OnAddVideoSelectAdapterStatus onAddVideoSelectAdapterStatus) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so the caller's additions and
        // removals show after it calls notifyDataSetChanged.
        this.videoUtilList = videoUtilList;
        this.onAddVideoSelectAdapterStatus = onAddVideoSelectAdapterStatus;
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_add_cut, null);
            holder.head_image = (ImageButton) convertView.findViewById(R.id.head_image);
            holder.btn_delete = (ImageButton) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoUtil videoUtil = videoUtilList.get(position);
        // This is set before the task is queued, so when a recycled holder is rebound to another
        // video, the earlier task's posted result fails the check and is dropped.
        holder.boundVideo = videoUtil;
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String videoPath = videoUtil.getPath();
                File file = new File(videoPath);
                if (!file.exists()) {
                    //不存在
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.boundVideo != videoUtil) return;
                            holder.head_image.setImageResource(R.drawable.belmerex_default_image);
                        }
                    });
                } else {
                    String fileName = file.getName();
                    if (fileName.contains(".")) {
                        // Cuts only the last extension to form the cover file name shared with the
                        // cache folder.
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    final File fileImage = new File(FileTools.getAppStoragePath(context) + "/video/" + fileName);
                    // Only existence is checked here; the cached file is decoded by x.image() when
                    // bound on the main thread.
                    if (fileImage.exists()) {
                        // Posted to the main thread, like the other image updates.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.boundVideo != videoUtil) return;
                                x.image().bind(holder.head_image, fileImage.getPath());
                            }
                        });
                    } else {
                        //本地没有封面，从视频截取
                        final Bitmap bitmap = BitmapTools.getVideoThumbnail_(videoPath);
                        // A null or recycled thumbnail leaves the row on the default image, and
                        // nothing is saved.
                        if (bitmap == null || bitmap.isRecycled()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.boundVideo != videoUtil) return;
                                    holder.head_image.setImageResource(R.drawable.belmerex_default_image);
                                }
                            });
                        } else {
                            //保存封面
                            BitmapTools.saveImage(FileTools.getAppStoragePath(context) + "/video/" + fileName, bitmap, 30);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.boundVideo != videoUtil) return;
                                    holder.head_image.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }
            }
        });
        // A new listener is built on each bind, so a delete press reports the position the row had
        // when it was last bound.
        holder.btn_delete.setOnClickListener(new DeleteOnClick(position));
        return convertView;
    }

    /**
     * Forwards a delete press with its stored position.
     */
    private class DeleteOnClick implements View.OnClickListener {
        int i = 0;

        public DeleteOnClick(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            // With no listener, delete presses do nothing.
            if (onAddVideoSelectAdapterStatus != null) {
                onAddVideoSelectAdapterStatus.OnDelete(i);
            }
        }
    }

    public static class ViewHolder {
        ImageButton head_image, btn_delete;
        /**
         * Identifies the video this holder was last bound to, for the staleness check in posted
         * updates.
         */
        VideoUtil boundVideo;
    }

    /**
     * The adapter removes nothing itself; the implementer gets the position and must change the
     * list and refresh.
     */
    public interface OnAddVideoSelectAdapterStatus {
        public void OnDelete(int i);
    }
}
