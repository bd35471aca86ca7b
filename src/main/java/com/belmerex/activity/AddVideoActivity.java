/*
 * Lets the user pick local videos into a selection and hands that selection back to the caller. On
 * start it clears the static BelmerexConstant.videoUtilsSelect list, then queries MediaStore on a
 * pool thread. Matching rows go to the full-list adapter through list copies posted to the
 * main-thread Handler. Tapping a row runs the native JNI.filecheck off the main thread, and a
 * video is added to the selection only when the result is between 1 and 60. Each change resizes
 * the horizontal GridView so every selected item sits in one row, and the next button returns the
 * selection with result code 110.
 */
package com.belmerex.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belmerex.adapter.AddVideoAllAdapter;
import com.belmerex.adapter.AddVideoSelectAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.jni.JNI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择导入视频
 *
 */
public class AddVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AddVideoActivity.class.getSimpleName();
    private Resources mResources;
    /**
     * Replaced as a whole on the main thread, never changed in place. onItemClick indexes it by
     * row position, so it must be the same list the full-list adapter was last given.
     */
    private List<VideoUtil> videoUtils = new ArrayList<>();
    private AddVideoAllAdapter mAddVideoAllAdapter;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Every post in this class therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler() ;
    private HorizontalScrollView scrollView ;
    private GridView mGridView;
    private AddVideoSelectAdapter mAddVideoSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        mResources = getResources();
        initView();
        // getVideFile queues all of its snapshot posts before this post is queued, so setGridView
        // runs after they have run.
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getVideFile();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setGridView();
                    }
                });
            }
        });
    }

    private void initView() {
        //清空原本的选择
        BelmerexConstant.videoUtilsSelect.clear();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mAddVideoAllAdapter = new AddVideoAllAdapter(this);

        ListView mListView = (ListView) findViewById(R.id.mListView);
        mListView.setAdapter(mAddVideoAllAdapter);
        mListView.setOnItemClickListener(this);
        mGridView = (GridView) findViewById(R.id.mGridView);
        // The adapter and OnDelete both work on the same static list object. A delete removes the
        // item by index, and setGridView then shrinks the row's width and column count to match.
        mAddVideoSelectAdapter = new AddVideoSelectAdapter(this, BelmerexConstant.videoUtilsSelect, new AddVideoSelectAdapter.OnAddVideoSelectAdapterStatus() {
            @Override
            public void OnDelete(int index) {
                BelmerexConstant.videoUtilsSelect.remove(index) ;
                setGridView();
            }
        });
        mGridView.setAdapter(mAddVideoSelectAdapter);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
    }

    //改变宽度适配GridView
    private void setGridView() {
        if (mGridView != null) {
            int size = BelmerexConstant.videoUtilsSelect.size();
            // Item width in dp. With 3 items at density 2.0, the grid is 3*(90+4)*2 = 564 px wide,
            // each column is 180 px and the row is 180 px high.
            int length = 90;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int gridviewWidth = (int) (size * (length + 4) * density);
            int itemWidth = (int) (length * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, (int) (90*density));
            mGridView.setLayoutParams(params); // 设置GirdView布局参数
            mGridView.setColumnWidth(itemWidth); // 设置列表项宽
            mGridView.setHorizontalSpacing(10); // 设置列表项水平间距
            mGridView.setStretchMode(GridView.NO_STRETCH);
            // One column per item keeps every selected item in a single row. With nothing
            // selected, both the width and the column count are 0.
            mGridView.setNumColumns(size); // 设置列数量=列表集合数
            mAddVideoSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a pool thread; it fills a local list here and posts each refresh, with a copy that
     * becomes videoUtils, back to the main thread.
     */
    private void getVideFile() {
        ContentResolver mContentResolver = this.getContentResolver();
        //先在本地搜索视频文件
        Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                MediaStore.Video.Media.TITLE);
        // A null cursor posts nothing, so the full list stays empty.
        if (mCursor != null) {
            final List<VideoUtil> found = new ArrayList<>();
            //只搜索mp4，ts
            while (mCursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
                // column, which would end this pool task.
                String VideoUrl = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)); //视频的路径
                long time = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)); //视频的时间
                long duration = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)); //视频的长度
                String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

                MyLog.i(TAG, "VideoUrl:" + VideoUrl);
                MyLog.i(TAG, "time:" + time);
                MyLog.i(TAG, "duration:" + duration);
                MyLog.i(TAG, "title:" + title);
                // A substring test on the whole path, so any path that contains "mp4" or "ts"
                // anywhere is kept.
                if (VideoUrl.contains("mp4") || VideoUrl.contains("ts")) {
                    VideoUtil mVideoUtil = new VideoUtil();
                    mVideoUtil.setPath(VideoUrl);
                    mVideoUtil.setTime(time);
                    mVideoUtil.setDuration(duration);
                    mVideoUtil.setTitle(title);
                    found.add(mVideoUtil);
                }

                MyLog.i(TAG, "videoUtils.size():" + found.size());

                // A refresh is posted once per cursor row, including rows the filter skipped, and
                // each post hands over a copy of the list as it stands at that row.
                final List<VideoUtil> snapshot = new ArrayList<>(found);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Later snapshots replace earlier ones, so after the last post videoUtils
                        // holds every match in title order.
                        videoUtils = snapshot;
                        if(mAddVideoAllAdapter != null) {
                            mAddVideoAllAdapter.setVideoUtilList(videoUtils);
                        }
                    }
                });
            }

            // Closed only after the loop. The posted snapshots are independent copies, so closing
            // does not affect them.
            mCursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish() ;
                break;
            case R.id.btn_next:
                // With an empty selection the screen stays open and only shows a toast.
                if(BelmerexConstant.videoUtilsSelect.size() <= 0) {
                    ToastHelper.showToast(this, "请选择视频");
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("list", (Serializable) BelmerexConstant.videoUtilsSelect);
                    // The caller gets the selection under the "list" extra, together with result
                    // code 110.
                    setResult(110, intent);
                    finish() ;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The position i must be valid in videoUtils, which is why that list is kept identical to
        // what the adapter shows.
        final VideoUtil mVideoUtil = videoUtils.get(i);
        filecheck(mVideoUtil);
    }

    private void filecheck(final VideoUtil mVideoUtil) {
        BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, this);
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The native check runs on a pool thread while the loading dialog is up. Its int
                // result is handed to the main thread as a final local.
                final int ret = JNI.filecheck(mVideoUtil.getPath());
                MyLog.i("aaa", "ret:" + ret);
                MyLog.i("aaa", "path:" + mVideoUtil.getPath());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a result of 45 adds the video, while 0 or 61 shows the
                        // rejection toast. Nothing here stops the same video from being added
                        // twice.
                        if (ret > 0 && ret <= 60) {
                            BelmerexConstant.videoUtilsSelect.add(mVideoUtil);
                            setGridView();
                            // The 200 ms delay lets the resized grid be laid out before scrolling
                            // to the right end, where the new item appears.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyLog.i(TAG, "有刷");
                                    scrollView.fullScroll(View.FOCUS_RIGHT);
                                }
                            }, 200);
                        } else {
                            ToastHelper.showToast(AddVideoActivity.this, "该视频不符合要求");
                        }
                        // Dismissed in both branches, so the dialog always closes once the check
                        // returns.
                        BelmerexLoadingHelper.dismissProgress();
                    }
                });
            }
        });
    }
}
