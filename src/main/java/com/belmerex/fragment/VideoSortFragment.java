/*
 * Shows a knowledge element's video clips as one scrollable row of thumbnails, and lets the user
 * select a clip and swap it with a neighbour to reorder the list. setData parses a JSON array of
 * CutData into cutDataList, sizes the GridView so every clip fits in one row, and hands the list
 * to the player fragment. Item clicks and the forward/backward buttons then change currentPosition
 * or the list order, and each one re-syncs the player. The next button pushes the ordered list
 * into the player, then leaves or switches fragment. saveData writes the list back as JSON through
 * the shared mKnowledgeElementsDB record.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.VideoSaveActivity;
import com.belmerex.adapter.VideoSortAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.util.CutData;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.ex.DbException;

public class VideoSortFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = VideoSortFragment.class.getSimpleName();
    private GridView horizontal_gridview;
    /**
     * Clips in display order: setData clears and refills it, and the forward/backward buttons
     * reorder it in place by swapping neighbours.
     */
    private List<CutData> cutDataList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Index of the selected clip in cutDataList; setData resets it to 0, and item clicks and swaps
     * move it.
     */
    private int currentPosition = 0;
    private VideoSortAdapter mVideoSortAdapter;
    private VideoPlayerFragment mVideoPlayerFragment;
    private ImageButton btn_forward,btn_backward;
    private Button btn_next;
    private VideoSaveActivity mVideoSaveActivity;
    /**
     * One-shot callback that fires after the grid's first global layout pass.
     */
    private OnFinished onFinished;

    /**
     * The null check is needed because btn_next exists only after onCreateView, so any earlier
     * call is ignored.
     */
    public void setButtonText(String str) {
        if (btn_next != null){
            btn_next.setText(str);
        }
    }

    public void setVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    public void setVideoSaveActivity(VideoSaveActivity mVideoSaveActivity) {
        this.mVideoSaveActivity = mVideoSaveActivity;
    }

    public void setOnFinished(OnFinished onFinished){
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_video,container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        MyLog.i(TAG,"currentPosition：" + currentPosition);
        horizontal_gridview = (GridView)view.findViewById(R.id.horizontal_gridview);
        horizontal_gridview.setOnItemClickListener(this);
        btn_forward = (ImageButton) view.findViewById(R.id.btn_forward);
        btn_forward.setEnabled(false);
        btn_backward = (ImageButton) view.findViewById(R.id.btn_backward);
        btn_backward.setEnabled(false);
        btn_next = (Button) view.findViewById(R.id.btn_next);

        btn_forward.setOnClickListener(this);
        btn_backward.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // The listener stays registered, but onFinished is cleared after the first call, so later
        // layout passes do nothing until setOnFinished is called again.
        horizontal_gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null){
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
    }
    /**
     * Does nothing unless JuniorEditorActivity.mKnowledgeElementsDB is set. If the JSON is
     * malformed, it keeps whatever clips were parsed before the exception (none if the array
     * itself fails to parse). mVideoPlayerFragment is used without a null check here, so it must
     * be set first.
     */
    public void setData(String result){
        cutDataList.clear();
        currentPosition = 0;
        MyLog.i(TAG,"data:" + result);
        if (JuniorEditorActivity.mKnowledgeElementsDB != null){
            // This runs before parsing, so the player receives the record's resource even when the
            // array turns out empty.
            mVideoPlayerFragment.setPdfPageBitmap(JuniorEditorActivity.mKnowledgeElementsDB.getResource());
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0;i < jsonArray.length();i++){
                    MyLog.i(TAG,"data:" + jsonArray.getString(i).toString());
                    CutData mCutData = GsonTools.getInstance().fromJson(jsonArray.getString(i),CutData.class);
                    MyLog.i(TAG,"cutData:" + mCutData.toString());
                    cutDataList.add(mCutData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            MyLog.i(TAG,"data:" + cutDataList.size());
            if (cutDataList.size() > 0){
                mVideoSortAdapter = new VideoSortAdapter(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), cutDataList);
                // Lay all items out in a single horizontal row
                int gridviewWidth = 0;
                int itemWidth = 0;
                int size = cutDataList.size();
                int length = 135;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;

                // Example: 3 clips at density 2.0 give a width of 3 × 139 × 2 = 834 px and a
                // column width of 135 × 2 = 270 px. That leaves 24 px beyond the columns, and
                // NO_STRETCH with setNumColumns(size) keeps every clip in one row.
                gridviewWidth = (int) (size * (length + 4) * density);
                itemWidth = (int) (length * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                horizontal_gridview.setLayoutParams(params);
                horizontal_gridview.setColumnWidth(itemWidth);
                horizontal_gridview.setHorizontalSpacing(0);
                horizontal_gridview.setStretchMode(GridView.NO_STRETCH);
                horizontal_gridview.setNumColumns(size);
                horizontal_gridview.setAdapter(mVideoSortAdapter);
                if (mVideoPlayerFragment != null){
                    // The player starts on the first clip, at that clip's start time, matching the
                    // reset currentPosition of 0.
                    mVideoPlayerFragment.setVideoPath(cutDataList.get(0).getsTime(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
                    mVideoPlayerFragment.setCutDataList(cutDataList,0);
                }
            }
            if (cutDataList.size() > 0){
                CutData mCutData = cutDataList.get(0);
                if (mVideoSortAdapter != null){
                    // The adapter marks the selection by the clip's seq value, not by its index.
                    mVideoSortAdapter.setSelcetSeq(mCutData.getSeq());
                }
            }
            // Called even when no clips were parsed, so the button state always reflects the fresh
            // list.
            setButton(currentPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of cutDataList are ignored, so the selection, buttons and player
        // stay unchanged.
        if (position <= cutDataList.size() - 1){
            CutData mCutData = cutDataList.get(position);
            if (mVideoSortAdapter != null){
                mVideoSortAdapter.setSelcetSeq(mCutData.getSeq());
            }
            setButton(position);
            currentPosition = position;
            if (mVideoPlayerFragment != null){
                mVideoPlayerFragment.setCutDataList(cutDataList,position);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Swaps the selected clip with the one before it, and the selection moves one slot earlier
        // with it. Example: with A,B,C and B selected (1), the order becomes B,A,C and
        // currentPosition becomes 0. setButton disables this button at index 0.
        if (id == R.id.btn_forward) {
            CutData cutData1 = cutDataList.get(currentPosition - 1);
            CutData cutData2 = cutDataList.get(currentPosition);

            cutDataList.set(currentPosition - 1,cutData2);
            cutDataList.set(currentPosition,cutData1);
            currentPosition--;
            if (currentPosition < 0){
                currentPosition = 0;
            }
            setButton(currentPosition);
            if (mVideoSortAdapter != null){
                mVideoSortAdapter.notifyDataSetChanged();
            }
            // Flags the shared editor state as edited after the reorder.
            JuniorEditorActivity.isEdit = true;
        } else if (id == R.id.btn_backward) {
            MyLog.i(TAG,"currentPosition：" + currentPosition);
            if (currentPosition > (cutDataList.size() - 1)){
                return;
            }
            CutData cutData3 = cutDataList.get(currentPosition + 1);
            CutData cutData4 = cutDataList.get(currentPosition);

            cutDataList.set(currentPosition + 1,cutData4);
            cutDataList.set(currentPosition,cutData3);
            currentPosition++;
            if (currentPosition > cutDataList.size() - 1){
                currentPosition =  cutDataList.size() - 1;
            }
            setButton(currentPosition);
            if (mVideoSortAdapter != null){
                mVideoSortAdapter.notifyDataSetChanged();
            }
            JuniorEditorActivity.isEdit = true;
        } else if (id == R.id.btn_next) {
            // The label text picks the mode. With 确定 shown, the cuts are added, the screen closes
            // through a back press, and the label is reset. With any other label, the cuts are
            // added and the save activity switches to fragment 1.
            if (btn_next.getText().equals("确定")){
                mVideoPlayerFragment.addVideoCut(null,cutDataList);
                getActivity().onBackPressed();
                btn_next.setText("下一步");
            }else{
                mVideoPlayerFragment.addVideoCut(null,cutDataList);
                mVideoSaveActivity.changeFragment(1);
            }
        }
        // Every click ends here, so the player receives the current order and selection after any
        // button.
        if (mVideoPlayerFragment != null){
            mVideoPlayerFragment.setCutDataList(cutDataList,currentPosition);
        }
    }
    /**
     * Enables only moves that stay inside the list: at the first index only backward (later), at
     * the last index only forward, with a single clip neither, and otherwise both. Example: with 4
     * clips, position 3 enables forward only.
     */
    private void setButton(int position){
        if (position <= 0 && cutDataList.size() != 1){
            btn_forward.setEnabled(false);
            btn_backward.setEnabled(true);
        }else if (position >= cutDataList.size() - 1 && cutDataList.size() != 1){
            btn_backward.setEnabled(false);
            btn_forward.setEnabled(true);
        }else if (cutDataList.size() == 1){
            btn_backward.setEnabled(false);
            btn_forward.setEnabled(false);
        }else {
            btn_backward.setEnabled(true);
            btn_forward.setEnabled(true);
        }
    }

    /**
     * The clip list is written only while the fragment is visible, and the thumbnail only when it
     * is non-empty. The record is updated in the database in every case, and a DbException is
     * printed rather than thrown.
     */
    public void saveData(String thumbnail){
        MyLog.i(TAG,"thumbnail:" + thumbnail);
        if (isVisible()){
            JuniorEditorActivity.mKnowledgeElementsDB.setData(GsonTools.getInstance().toJson(cutDataList));
        }
        if (!TextUtils.isEmpty(thumbnail)){
            JuniorEditorActivity.mKnowledgeElementsDB.setThumbnail(thumbnail);
        }
        try {
            MyLog.i(TAG,"JuniorEditorActivity.mKnowledgeElementsDB Duration:" + JuniorEditorActivity.mKnowledgeElementsDB.getDuration());
            MyLog.i(TAG,"JuniorEditorActivity.mKnowledgeElementsDB sTime:" + JuniorEditorActivity.mKnowledgeElementsDB.getsTime());
            MyLog.i(TAG,"JuniorEditorActivity.mKnowledgeElementsDB eTime:" + JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
            ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the adapter setClose(false) on resume and redraws it; onPause sets setClose(true),
        // so the two calls always alternate with the lifecycle.
        if (mVideoSortAdapter != null){
            mVideoSortAdapter.setClose(false);
            mVideoSortAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoSortAdapter != null)
        mVideoSortAdapter.setClose(true);
    }
}
