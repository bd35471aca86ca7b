/*
 * Offers a one-row strip of video filters and replays the current element's video after a choice.
 * setData must follow onCreateView: it sizes the grid from the adapter's item count and loads the
 * element's path and start/end range into the VideoPlayerFragment. A tap stores the filter index
 * in the adapter and in VideoEditFragment.filterModel, then reloads the same video from its start
 * time.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.adapter.SelectFilterAdapter;
import com.belmerex.demo.sewisesdk.R;

public class SelectFilterFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = SelectFilterFragment.class.getSimpleName();
    private SelectFilterAdapter mSelectFilterAdapter;
    private GridView horizontal_gridview;
    private VideoPlayerFragment mVideoPlayerFragment;
    private OnFinished onFinished;
    private Handler mHandler = new Handler();

    public void setVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_video, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        horizontal_gridview = (GridView) view.findViewById(R.id.horizontal_gridview);
        horizontal_gridview.setOnItemClickListener(this);

        // One-shot layout signal: onFinished fires on the first global layout and is then nulled.
        horizontal_gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });

    }

    public void setData() {
        mSelectFilterAdapter = new SelectFilterAdapter(getActivity());

        int size = mSelectFilterAdapter.getCount();
        int length = 50;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each filter column is 50 dp wide with 10 dp allowed per column. For example, 8 filters
        // at density 3 give a width of 8*60*3 = 1440 px and 150 px columns.
        int gridviewWidth = (int) (size * (length + 10) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        horizontal_gridview.setLayoutParams(params);
        horizontal_gridview.setColumnWidth(itemWidth);
        horizontal_gridview.setHorizontalSpacing(10);
        horizontal_gridview.setStretchMode(GridView.NO_STRETCH);
        horizontal_gridview.setNumColumns(size);
        horizontal_gridview.setAdapter(mSelectFilterAdapter);


        if (mVideoPlayerFragment != null) {
            // The element's start and end are multiplied by 1000.0 before the player gets them.
            // For example, a start of 2.5 becomes 2500. This step runs only when a player fragment
            // was set.
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
            mVideoPlayerFragment.setStartTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0));
            mVideoPlayerFragment.setEndTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000.0));
        }

    }


    /**
     * 滤镜选择点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (mSelectFilterAdapter != null) {
            mSelectFilterAdapter.setPosition(position);
            // Unlike setData, this calls the player without a null check, so
            // setVideoPlayerFragment must have been called before any filter is tapped.
            VideoEditFragment.filterModel = position;
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
