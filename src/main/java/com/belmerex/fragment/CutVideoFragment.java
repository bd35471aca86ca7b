/*
 * Lets the user trim a video into segments. setData parses the segment list from
 * JuniorEditorActivity.mKnowledgeElementsDB into CutData objects, lays them out as a one-row
 * GridView and selects the first. Selecting a segment through UpdataCutView points the
 * CutVideoView at a padded window around it and passes the list and range to the
 * VideoPlayerFragment. Handle drags in the CutVideoView come back through onStartTime, onEndTime
 * and onMoveTime, which seek the player and write the new bounds into the selected CutData. The
 * cut button measures the source video off the main thread, then either hands the segments to the
 * player or only sets its range, and leaves the screen.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.adapter.CutVideoAllAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.widget.CutVideoView;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexLoadingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class CutVideoFragment extends Fragment implements CutVideoView.OnMoveTime, View.OnClickListener {

    private static final String TAG = CutVideoFragment.class.getSimpleName();
    private GridView mGridView;
    private CutVideoAllAdapter mCutVideoAllAdapter;
    private VideoPlayerFragment mVideoPlayerFragment;
    private CutVideoView mCutVideoView;
    private List<CutData> cutDataList = new ArrayList<>();
    private TextView tv_video_number;
    /**
     * Holds the same object as the selected list entry, so onStartTime and onEndTime edit
     * cutDataList in place; it is null until UpdataCutView first runs.
     */
    private CutData currentCutData;   //当前正在使用的裁剪数据
    private OnFinished onFinished;

    /**
     * Cleared at the start of each UpdataCutView and set by viewLoadEnd; the polling timer waits
     * on it before the loading dialog is hidden.
     */
    private boolean isOkCutViideoView = false;
    private Handler mHandler = new Handler();
    /**
     * Only one poller exists at a time, because UpdataCutView cancels any earlier timer before
     * creating a new one.
     */
    private Timer taskTimer;

    public void setmVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cut_video, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.mGridView);
        view.findViewById(R.id.btn_cut).setOnClickListener(this);
        mCutVideoView = (CutVideoView) view.findViewById(R.id.mCutVideoView);
        mCutVideoView.setOnMoveTime(this);
        // One-shot layout signal: onFinished is invoked on the first global layout and then
        // nulled, so later layout passes do nothing.
        mCutVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
        tv_video_number = (TextView) view.findViewById(R.id.tv_video_number);
    }

    /**
     * Must run after onCreateView, since it uses mGridView. The list is cleared first, so calling
     * it again replaces the segments instead of appending to them.
     */
    public void setData() {
        cutDataList.clear();
        if (JuniorEditorActivity.mKnowledgeElementsDB != null) {

            try {
                JSONArray jsonArray = new JSONArray(JuniorEditorActivity.mKnowledgeElementsDB.getData());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array entry is itself a JSON string that Gson maps to a CutData. On a
                    // JSONException the entries parsed before the error stay in the list.
                    CutData cutData = GsonTools.getInstance().fromJson(jsonArray.getString(i), CutData.class);
                    cutDataList.add(cutData);
                }
                MyLog.i(TAG, "剪裁data:" + GsonTools.getInstance().toJson(cutDataList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLog.i(TAG, "data:" + cutDataList.size());
            // With no segments, no adapter is built; mCutVideoAllAdapter then stays as it was, and
            // onClick returns early while it is null.
            if (cutDataList.size() > 0) {
                mCutVideoAllAdapter = new CutVideoAllAdapter(getActivity(), cutDataList, JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), new CutVideoAllAdapter.OnAddVideoSelectAdapterStatus() {
                    @Override
                    public void OnDelete(int position) {
                        // Keeps at least one segment: removing the only entry is refused with a
                        // toast.
                        if (position == 0 && cutDataList.size() == 1) {
                            ToastHelper.showToast(getActivity(), "已经是最后一个片段了");
                            return;
                        }
                        cutDataList.remove(position);
                        updataGridView();
                    }

                    @Override
                    public void OnClickItem(int position) {
                        CutData mCutData = cutDataList.get(position);
                        UpdataCutView(mCutData, position);

                    }
                });


                // Fixes the grid to one row of size columns, each 70 dp plus 4 dp of room. For
                // example, 3 segments at density 2 give a width of 3*74*2 = 444 px, with 140 px
                // columns and a 140 px height.
                int size = cutDataList.size();
                int length = 70;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                int gridviewWidth = (int) (size * (length + 4) * density);
                int itemWidth = (int) (length * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridviewWidth, (int) (length * dm.density));

                mGridView.setLayoutParams(params);
                mGridView.setColumnWidth(itemWidth);
                mGridView.setHorizontalSpacing(5);
                mGridView.setStretchMode(GridView.NO_STRETCH);
                mGridView.setNumColumns(size);

                mGridView.setAdapter(mCutVideoAllAdapter);
                // Selects the first segment, which loads it into the CutVideoView and the player.
                UpdataCutView(cutDataList.get(0), 0);
                setTextVideoNumber(size);
            }
        }
    }


    /**
     * Rebuilds the grid after a delete with the same sizing as setData, then reselects the first
     * segment whatever was selected before.
     */
    private void updataGridView() {
        int size = cutDataList.size();
        int length = 70;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, (int) (length * dm.density));

        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setHorizontalSpacing(5);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);

        mGridView.setAdapter(mCutVideoAllAdapter);
        UpdataCutView(cutDataList.get(0), 0);
        setTextVideoNumber(size);
    }

    /**
     * A drag in progress only seeks the player; the segment bounds change only through onStartTime
     * and onEndTime.
     */
    @Override
    public void onMoveTime(long Time) {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            JuniorEditorActivity.isEdit = true;
        }
    }

    @Override
    public void onStartTime(long Time) {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            mVideoPlayerFragment.setStartTime(Time);
            // Writes the new start straight into the selected list entry, so the totals computed
            // later in UpdataCutView and onClick see it.
            currentCutData.setsTime(Time);
            JuniorEditorActivity.isEdit = true;
        }

    }

    @Override
    public void onEndTime(long Time) {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            mVideoPlayerFragment.setEndTime(Time);
            currentCutData.seteTime(Time);
            JuniorEditorActivity.isEdit = true;
        }
    }

    @Override
    public void viewLoadEnd() {
        isOkCutViideoView = true;
    }


    /**
     * 刷新剪裁后的预览界面，
     */
    private void UpdataCutView(CutData mCutData, int position) {
        // Shows a loading dialog until the CutVideoView reports viewLoadEnd.
        if (mCutVideoView != null) {
            isOkCutViideoView = false;
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
            if (taskTimer != null) {
                taskTimer.cancel();
                taskTimer = null;
            }
            taskTimer = new Timer();
            // Polls once a second, starting after one second, on the Timer's own thread. When the
            // view has loaded, it stops the timer and posts the dismissal through mHandler.
            taskTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isOkCutViideoView) {

                        if (taskTimer != null) {
                            taskTimer.cancel();
                            taskTimer = null;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BelmerexLoadingHelper.dismissProgress();
                            }
                        }, cutDataList.size() * 500);
                    }
                }
            }, 1000, 1000);

            // Total kept length across all segments, later used to place the player's end time.
            long durationCut = 0;
            for (CutData cutData : cutDataList) {
                durationCut = durationCut + (cutData.geteTime() - cutData.getsTime());
            }
            MyLog.i(TAG, "duration:" + durationCut);

            mCutVideoAllAdapter.setSelectId(position);
            currentCutData = mCutData;

            long duration = mCutData.geteTime() - mCutData.getsTime();

            MyLog.i(TAG, "duration:" + duration);

            // Pads the view range by 10% of the segment on each side. For example, a segment from
            // 10000 to 20000 gives differ 1000 and a range of 9000 to 21000. A segment from 500 to
            // 5500 gives differ 500, and its start of 0 is already at the floor.
            long differ = (long) (duration * 0.1);
            MyLog.i(TAG, "differ:" + differ);
            //左侧加10%
            long start = mCutData.getsTime() - differ;
            MyLog.i(TAG, "start:" + start);
            //右侧加10%
            long end = mCutData.geteTime() + differ;
            MyLog.i(TAG, "end:" + end);

            // Only the start is clamped at zero; the end is left as computed.
            if (start < 0) {
                start = 0;
            }

            mCutVideoView.setTimeLength(start, end);
            mCutVideoView.setStartPosition(mCutData.getsTime());
            mCutVideoView.setEndPosition(mCutData.geteTime());
            mCutVideoView.setVideoPath(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());


            if (mVideoPlayerFragment != null ) {
                mVideoPlayerFragment.setCutDataList(cutDataList,position);
                mVideoPlayerFragment.setStartTime(mCutData.getsTime());
                // The player's end is the first segment's start plus the summed segment lengths.
                // For example, segments 1000–3000 and 5000–6000 give 3000 + 1000 = 4000.
                long stime = 0 ;
                if(cutDataList.size() >0){
                    stime = cutDataList.get(0).getsTime();
                }
                mVideoPlayerFragment.setEndTime(durationCut+stime);
            }
        }
    }


    /**
     * Builds "共N段视频" with only the number tinted. The span runs from index 1 to 1 + the digit
     * count, so 12 covers characters 1 to 3.
     */
    private void setTextVideoNumber(int number) {
        String t1 = "共";
        String t2 = "段视频";
        String t3 = number + "";
        String text = t1 + t3 + t2;
        SpannableString mSpannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_main));

        mSpannableString.setSpan(span, t1.length(), t1.length() + t3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tv_video_number != null) {
            tv_video_number.setText(mSpannableString);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cut) {
            if (mCutVideoAllAdapter == null) {
                return;
            }
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
            // The duration probe runs on a pool thread so the main thread isn't blocked; the list
            // and player work is posted back through mHandler.
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    durationCut = 0;
                    videoDuration = 0;
                    // Both the adapter and the cut view get setClose(true) before the probe;
                    // onResume sets them back to false.
                    mCutVideoAllAdapter.setClose(true);
                    mCutVideoView.setClose(true);
                    // The probe result is scaled by 1000 so it can be compared with the CutData
                    // times summed below.
                    videoDuration = (long) (FFmpegTools.getVideoDuration(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()) * 1000);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BelmerexLoadingHelper.dismissProgress();
                            for (CutData cutData : cutDataList) {
                                durationCut = durationCut + (cutData.geteTime() - cutData.getsTime());
                            }
                            MyLog.i(TAG, "裁剪的东西videoDuration：" + videoDuration);
                            MyLog.i(TAG, "裁剪的东西durationCut：" + durationCut);
                            // The segments are sent to the player for cutting only when the video
                            // is longer than 2000 and the segments keep less than all of it.
                            // Otherwise the player just plays from 0 to the summed length, and
                            // either way the screen is closed.
                            if (videoDuration > 2000 && durationCut < videoDuration) {
                                MyLog.i(TAG, "裁剪的东西--------------");
                                mVideoPlayerFragment.addVideoCut(null, cutDataList);
                            } else {
                                mVideoPlayerFragment.setStartTime(0);
                                mVideoPlayerFragment.setEndTime(durationCut);
                            }
                            getActivity().onBackPressed();
                        }
                    });

                }
            });

        }
    }

    /**
     * Shared between onClick's pool-thread step and its main-thread step; both are reset at the
     * start of every cut.
     */
    private long durationCut = 0;
    private long videoDuration = 0;


    /**
     * setClose(true) on the adapter and the cut view while the fragment is paused; onResume sets
     * it back to false and refreshes both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCutVideoAllAdapter != null) {
            mCutVideoAllAdapter.setClose(true);
        }

        if (mCutVideoView != null) {
            mCutVideoView.setClose(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCutVideoAllAdapter != null) {
            mCutVideoAllAdapter.setClose(false);
            mCutVideoAllAdapter.notifyDataSetChanged();
        }

        if (mCutVideoView != null) {
            mCutVideoView.setClose(false);
            mCutVideoView.notifyDataSetChanged();
        }
    }

}
