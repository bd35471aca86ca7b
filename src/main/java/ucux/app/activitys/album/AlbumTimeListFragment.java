/*
 * Shows an album's photos grouped by month as a timeline list, and lets the user jump to a month
 * or open its detail. refreshData fetches all photos for the group id and album type.
 * TimeListAdapter sorts them, buckets them under year-month keys and sorts the buckets; each row
 * shows the month, the year when it changes, and up to three covers. The calendar button opens
 * AlbumTimeChoiceDialog with the adapter's keys, and the chosen key comes back through
 * onTimeChoice to scroll the list. Loading runs on the first onResume, and again on each
 * tryRefreshData: at once if the fragment is visible, otherwise on the next resume.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.util.Util_dateKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;

public class AlbumTimeListFragment extends CacheViewFragment
        implements AdapterView.OnItemClickListener, AlbumTimeChoiceDialog.OnTimeChoiceListener{

    long mGid;
    ListView mListView;
    View vEmpty;
    TimeListAdapter mAdapter;
    ImageButton btnTimeChoice;

    /**
     * Arguments carry the group id and album type; onCreate reads them back with defaults 0 and 1.
     */
    public static AlbumTimeListFragment newInstance(long gid, int type){
        AlbumTimeListFragment fragment = new AlbumTimeListFragment();
        Bundle args = new Bundle();
        args.putLong("extra_data", gid);
        args.putInt("extra_data2", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mGid = getArguments().getLong("extra_data", 0);
            mAlbumType = getArguments().getInt("extra_data2", 1);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_time_axis, container, false);
    }

    @Override
    protected void initViews(View view) {
        vEmpty = view.findViewById(R.id.iv_empty);
        mListView = (ListView)view.findViewById(R.id.lv_time_album);
        mListView.setOnItemClickListener(this);
        mAdapter = new TimeListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        btnTimeChoice = (ImageButton)view.findViewById(R.id.btn_calendar);
        // The calendar button stays hidden until a load returns at least one photo.
        btnTimeChoice.setVisibility(View.GONE);
        btnTimeChoice.setOnClickListener(timeClickListener);
    }

    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The adapter's key set is a live view of its map. The dialog copies it into its
                // own list when constructed, so a later reload does not change a dialog that is
                // already open.
                AlbumTimeChoiceDialog dialog = new AlbumTimeChoiceDialog(getActivity(), mAdapter.getKeySet(), AlbumTimeListFragment.this);
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    @Override
    public void onTimeChoice(String key) {
        // getPositionByMapKey gives the matching index, the last index when no key matches, or -1
        // when the list is empty; the clamp turns -1 into 0. E.g. with three months and no match,
        // position 2 is selected.
        int index = Math.max(mAdapter.getPositionByMapKey(key), 0);
        mListView.setSelection(index);
    }

    /**
     * Starts true so the first onResume loads data; it is set again when a refresh is requested
     * while the fragment is hidden.
     */
    boolean needRefreshData = true;
    private int mAlbumType = 1;

    public void tryRefreshData(){
        if(isVisible()){
            refreshData();
        }else{
            needRefreshData = true;
        }
    }

    private void refreshData(){
        // The empty view is detached during the load so the empty image does not show before
        // results arrive; it is re-attached on completion or error.
        mListView.setEmptyView(null);
        vEmpty.setVisibility(View.GONE);
        AlbumApi.getAllTimeAxisPhotosAsync(mGid, mAlbumType)
                .compose(new ApiScheduler<List<AlbumPhoto>>())
                .subscribe(new Subscriber<List<AlbumPhoto>>() {

                    // Loading dialog opened in onStart and closed in onCompleted or onError; the
                    // surrounding try blocks stop a failed dismiss from propagating.
                    SweetAlertDialog dialog = null;
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(getActivity(), "正在处理,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        try {
                            dialog.dismiss();
                            mListView.setEmptyView(vEmpty);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        try {
                            dialog.dismiss();
                            mListView.setEmptyView(vEmpty);
                        }catch (Exception e1){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<AlbumPhoto> photos) {
                        // Replaces all groups at once; the adapter re-sorts and regroups the new
                        // list.
                        mAdapter.replaceAllData(photos);
                        if(photos != null && photos.size() > 0){
                            btnTimeChoice.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefreshData) {
            needRefreshData = false;
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions include header views, so their count is subtracted to get the
            // adapter index.
            Map.Entry<String, List<AlbumPhoto>> item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            // The detail screen is opened using the date of the group's first photo.
            AlbumUtil.runAlbumTimeListDetailActivity(getActivity(), mGid, item.getValue().get(0).Date, mAlbumType);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Row holder whose three square covers split the width left beside a 110dp column. E.g. 1080
     * pixels at density 3 leaves 750 pixels, so each cover is 250 pixels square and the side line
     * is 270 pixels tall.
     */
    static class TimeVHolder extends QuickAdapter.ViewHolder{
        public TextView tvYear;
        public TextView tvMonth;
        public ImageView ivCover1;
        public ImageView ivCover2;
        public ImageView ivCover3;
        public View mView;
        public View vLine;

        public TimeVHolder(View view){
            super(view);
            int leftWidth = Util_dimenKt.dip(view.getContext(), 110);
            int width = (view.getResources().getDisplayMetrics().widthPixels - leftWidth) / 3;
            tvYear = (TextView)view.findViewById(R.id.tv_year);
            tvMonth = (TextView)view.findViewById(R.id.tv_month);
            vLine = view.findViewById(R.id.v_half_circle);
            ivCover1 = (ImageView)view.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView)view.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView)view.findViewById(R.id.iv_cover3);
            // One LayoutParams object is set on all three covers, so they always share the same
            // size.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ivCover1.getLayoutParams();
            lp.width = width;
            lp.height = width;
            ivCover1.setLayoutParams(lp);
            ivCover2.setLayoutParams(lp);
            ivCover3.setLayoutParams(lp);
            LinearLayout.LayoutParams lpLine = (LinearLayout.LayoutParams)vLine.getLayoutParams();
            lpLine.height = width + 20;
            vLine.setLayoutParams(lpLine);
        }

        public void bindValue(boolean showYear, Map.Entry<String, List<AlbumPhoto>> datas){
            // The group key is split into year and month at '-'; the year line appears only when
            // the caller asks for it.
            String[] keys = datas.getKey().split("-");
            if(showYear){
                tvYear.setVisibility(View.VISIBLE);
                tvYear.setText(keys[0] + "年");
            }
            else
                tvYear.setVisibility(View.GONE);
            tvMonth.setText(keys[1] + "月");
            // Pending loads are cancelled and all covers hidden first, because the holder may have
            // been bound to another month before. INVISIBLE keeps their space, so rows keep one
            // height; a group with no photos leaves all three hidden.
            ImageLoader.cancel(ivCover1);
            ImageLoader.cancel(ivCover2);
            ImageLoader.cancel(ivCover3);
            ivCover1.setVisibility(View.INVISIBLE);
            ivCover2.setVisibility(View.INVISIBLE);
            ivCover3.setVisibility(View.INVISIBLE);
            int size = datas.getValue().size();
            List<AlbumPhoto> mAlbums = datas.getValue();
            // Up to three covers are filled; a bigger group shows its first three photos.
            if(size == 1) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
            }else if(size == 2) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(1).Url, ivCover2, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);
            }else if(size >= 3) {
                ImageLoader.load(mAlbums.get(0).Url, ivCover1, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(1).Url, ivCover2, R.drawable.ph_img_loading);
                ImageLoader.load(mAlbums.get(2).Url, ivCover3, R.drawable.ph_img_loading);
                ivCover1.setVisibility(View.VISIBLE);
                ivCover2.setVisibility(View.VISIBLE);
                ivCover3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter over month groups. mDataSource holds the flat photo list, mDataMaps maps each
     * year-month key to its photos, and mDatas holds the map entries in display order.
     */
    private static class TimeListAdapter extends QuickAdapter<Map.Entry<String, List<AlbumPhoto>>, TimeVHolder>{
        protected List<AlbumPhoto> mDataSource;

        Map<String, List<AlbumPhoto>> mDataMaps;
        /**
         * Pattern that turns a photo date into its group key, giving the year-month keys that the
         * choice dialog splits at '-'.
         */
        protected static final String DATE_GROUP_FILTER = "yyyy-MM";

        public TimeListAdapter(Context context) {
            this(context, null);
        }

        public TimeListAdapter(Context context, List<AlbumPhoto> list) {
            super(context);
            mDataSource = (list == null ? new ArrayList<AlbumPhoto>() : list);
            mDataMaps = new HashMap<>();
            refreshAllData();
        }

        public Set<String> getKeySet(){
            return mDataMaps.keySet();
        }

        protected void refreshAllData(){
            // Photos are sorted before grouping, so each month's list keeps the comparator's
            // order. Its first photo is the one used for covers, year checks and detail
            // navigation.
            Collections.sort(mDataSource, AlbumDetailAdapter.AlbumPhotoSourceComparator);
            mapDatas(mDataSource);
        }

        public int getPositionByMapKey(String key){
            int index = -1;
            // Linear scan; when no key matches, the loop ends with index at the last position
            // rather than -1.
            for(Map.Entry<String, List<AlbumPhoto>> item : mDatas){
                index++;
                if(item.getKey().equals(key))
                    break;
            }
            return index;
        }

        private void mapDatas(List<AlbumPhoto> datas){
            for(AlbumPhoto item : datas){
                String key = Util_dateKt.format(item.Date, DATE_GROUP_FILTER);
                // Each photo is appended to its month's list, and the list is created the first
                // time a key is seen.
                if(mDataMaps.containsKey(key)){
                    mDataMaps.get(key).add(item);
                }else{
                    List<AlbumPhoto> items = new ArrayList<>();
                    items.add(item);
                    mDataMaps.put(key, items);
                }
            }
            // HashMap order is arbitrary, so the entries are copied into a list and sorted to fix
            // the row order.
            mDatas = new ArrayList<>(mDataMaps.entrySet());
            Collections.sort(mDatas, AlbumDetailAdapter.AlbumPhotoMapComparator);
        }

        public void replaceAllData(List<AlbumPhoto> elem){
            // All three collections are cleared first because mapDatas only adds to groups already
            // present; without this, photos from the previous load would stay in their months.
            mDataSource.clear();
            mDataMaps.clear();
            mDatas.clear();
            mDataSource.addAll(elem);
            refreshAllData();
            notifyDataSetChanged();
        }

        @Override
        public TimeVHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_list_item, null);
            TimeVHolder holder = new TimeVHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(TimeVHolder holder, int position) {
            // The year shows on the first row, when either group's first photo has no date, or
            // when that photo's year differs from the previous row's. E.g. two consecutive months
            // of the same year show the year only once.
            Map.Entry<String, List<AlbumPhoto>> data = getItem(position);
            boolean showYear = false;
            if(position == 0)
                showYear = true;
            else{
                Map.Entry<String, List<AlbumPhoto>> data2 = getItem(position - 1);
                Date dt1 = data.getValue().get(0).Date;
                Date dt2 = data2.getValue().get(0).Date;
                if(dt1 == null || dt2 == null)
                    showYear = true;
                else if(dt1.getYear() != dt2.getYear())
                    showYear = true;
            }
            holder.bindValue(showYear, data);
        }
    }
}
