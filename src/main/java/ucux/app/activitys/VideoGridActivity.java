/*
 * Lists device videos from MediaStore in a grid, newest first. A tap checks the length limit and
 * then either finishes at once or opens the upload screen. The tapped item is kept in mPicked
 * across that screen, and onActivityResult takes the remote URL of the first uploaded file from
 * its result. finishWith builds the result extras and saves a first-frame thumbnail to the cache
 * directory along the way.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.info.fileshare.FileUploadListFragment;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Picks one video of the device (MediaStore) no longer than the given duration. With upload on,
 * the video goes through the file upload screen first. Returns result_video_path,
 * result_video_duration (ms), result_video_thumbnail_path and, after an upload,
 * result_video_oss_url.
 */
public class VideoGridActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String EXTRA_MAX_DURATION = "extra_max_duration";
    private static final String EXTRA_UPLOAD = "extra_upload";
    private static final int REQUEST_UPLOAD = 1;

    public static Intent newIntent(Context ctx, int maxDuration, boolean upload) {
        Intent intent = new Intent(ctx, VideoGridActivity.class);
        intent.putExtra(EXTRA_MAX_DURATION, maxDuration);
        intent.putExtra(EXTRA_UPLOAD, upload);
        return intent;
    }

    static class VideoItem {
        String path;
        int duration;
    }

    private final List<VideoItem> mVideos = new ArrayList<>();
    private VideoAdapter mAdapter;
    private VideoItem mPicked;
    /**
     * Longest allowed video in milliseconds, compared with MediaStore durations. A value of 0
     * means no limit.
     */
    private int mMaxDuration;
    private boolean mUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any error while building the screen goes to AppUtil.screenLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_grid);
            applyThemeColorStatusBar();
            mMaxDuration = getIntent().getIntExtra(EXTRA_MAX_DURATION, 0);
            mUpload = getIntent().getBooleanExtra(EXTRA_UPLOAD, false);
            findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("选择视频");
            GridView grid = (GridView) findViewById(R.id.gridView);
            mAdapter = new VideoAdapter();
            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(this);
            loadVideos();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void loadVideos() {
        // The order of the projection fixes the column indexes read below: 0 is the file path and
        // 1 is the duration in milliseconds.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                VideoItem item = new VideoItem();
                item.path = c.getString(0);
                item.duration = c.getInt(1);
                // Rows with no path, or whose file is gone, are skipped. The adapter reads mVideos
                // directly, so grid positions map straight onto this list.
                if (item.path != null && new File(item.path).exists())
                    mVideos.add(item);
            }
        } finally {
            c.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ucux.bl.R.id.navBack) finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoItem item = mVideos.get(position);
        // Example: a limit of 15000 rejects a 20000 ms video with a message asking for at most 15
        // seconds. The message shows the limit divided by 1000 with integer division.
        if (mMaxDuration > 0 && item.duration > mMaxDuration) {
            AppUtil.showAlertMsg(this, "请选择" + mMaxDuration / 1000 + "秒以内的视频");
            return;
        }
        // Kept for finishWith, which may run only later, from onActivityResult, after the upload
        // screen.
        mPicked = item;
        if (mUpload)
            FileShareUtil.uploadVideo(this, item.path, REQUEST_UPLOAD);
        else
            finishWith(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled upload, another request code, a missing result or a lost mPicked leaves the
        // picker open.
        if (requestCode != REQUEST_UPLOAD || resultCode != Activity.RESULT_OK || mPicked == null || data == null)
            return;
        ArrayList<FileEntity> files = data.getParcelableArrayListExtra(FileUploadListFragment.EXTRA_SUCCESS_FILES);
        if (files == null || files.isEmpty()) return;
        // Only the first successful file is used, since one video was sent.
        finishWith(files.get(0).getRemoteUrl());
    }

    private void finishWith(String ossUrl) {
        Intent data = new Intent();
        data.putExtra("result_video_path", mPicked.path);
        data.putExtra("result_video_duration", mPicked.duration);
        // The thumbnail path is null when no frame can be read, and the key is still put with that
        // null value.
        data.putExtra("result_video_thumbnail_path", saveThumbnail(mPicked.path));
        if (ossUrl != null) data.putExtra("result_video_oss_url", ossUrl);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** The first frame as a JPEG in the cache dir; null when no frame can be read. */
    private String saveThumbnail(String videoPath) {
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bmp == null) return null;
        // The file is named after the hash of the path, so picking the same video again overwrites
        // the same file.
        File file = new File(getCacheDir(), "video_thumb_" + Math.abs(videoPath.hashCode()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mVideos.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return mVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_video_grid, parent, false);
            VideoItem item = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            TextView duration = (TextView) convertView.findViewById(R.id.tv_duration);
            ImageLoader.loadLocalNoAnim(item.path, thumb, R.drawable.ph_img_loading);
            int sec = item.duration / 1000;
            // Example: 125000 ms gives 125 s, shown as 2:05.
            duration.setText(String.format("%d:%02d", sec / 60, sec % 60));
            return convertView;
        }
    }
}
