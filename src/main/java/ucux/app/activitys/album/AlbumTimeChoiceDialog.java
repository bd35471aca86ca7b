/*
 * Shows a right-side, half-screen dialog that lists year-month keys newest first and passes the
 * chosen key to a listener. The constructor copies and sorts the keys. onCreate sizes the panel
 * and builds a TimeChoiceAdapter, which picks each row's type by comparing the key's year with the
 * key above it. Header and content rows call onTimeStringChoice when tapped; it tells the listener
 * and then dismisses. A tap elsewhere on the panel dismisses with no choice.
 */
package ucux.app.activitys.album;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import ms.widget.QuickAdapter;

import ucux.app.R;

public class AlbumTimeChoiceDialog extends Dialog{

    OnTimeChoiceListener mListener;
    ListView mListView;
    TimeChoiceAdapter mAdapter;
    List<String> mDatas;
    ViewGroup grpContentRoot;
    Context mContext;
    public AlbumTimeChoiceDialog(Context context, Set<String> data, OnTimeChoiceListener listener){
        super(context, R.style.TransparentDialog);
        mListener = listener;
        mContext = context;
        // A null set gives an empty list, and the adapter then shows only the end row.
        if(data == null)
            mDatas = new ArrayList<>();
        else
            mDatas = new ArrayList<>(data);
        // Keys are sorted in reverse natural string order. For fixed-width year-month keys this
        // puts the latest month first, and it keeps keys of the same year next to each other,
        // which the year-header logic in getItemViewType depends on.
        if(mDatas.size() > 1) {
            Collections.sort(mDatas, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_album_time_choice);
        // The window is pinned to the right edge and slides in with the push-right animation
        // style.
        getWindow().setGravity(Gravity.RIGHT);
        getWindow().setWindowAnimations(R.style.PushRightAnim);
        findViews();
        // The root panel is forced to half the screen width and the full screen height; e.g. a
        // 1080-pixel-wide screen gives a 540-pixel panel. A missing LayoutParams is replaced
        // rather than changed in place.
        ViewGroup.LayoutParams lp = grpContentRoot.getLayoutParams();
        int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels * 0.5);
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        if(lp == null){
            lp = new ViewGroup.LayoutParams(width, height);
        }else{
            lp.width = width;
            lp.height = height;
        }
        grpContentRoot.setLayoutParams(lp);
        // A tap on the panel itself dismisses. Month rows have their own click listeners, so taps
        // on them go to onTimeStringChoice instead.
        grpContentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setUiValues();
    }

    private void findViews(){
        grpContentRoot = (ViewGroup)findViewById(R.id.grp_content_root);
        mListView = (ListView)findViewById(R.id.lv_time);
    }

    private void setUiValues(){
        mAdapter = new TimeChoiceAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Called by the header and content holders with their bound key; the listener, if any, is told
     * before the dialog closes.
     */
    protected void onTimeStringChoice(String key){
        if(mListener != null){
            mListener.onTimeChoice(key);
        }
        dismiss();
    }

    /**
     * Adapter over the sorted key list that adds one trailing end row and picks one of four row
     * types by position.
     */
    private class TimeChoiceAdapter extends QuickAdapter<String, TCViewHolder>{
        static final int VIEW_TYPE_FIRST = 0,
                VIEW_TYPE_WITH_HEADER = 1,
                VIEW_TYPE_CONTENT = 2,
                VIEW_TYPE_END = 3;
        public TimeChoiceAdapter(Context context) {
            super(context);
        }

        public TimeChoiceAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public TCViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The row type is computed from the position here, so the inflated layout and holder
            // class always match what getItemViewType reports for that position.
            int viewType = getItemViewType(position);
            TCViewHolder holder;
            // First rows and year-header rows share one layout and differ only in whether the top
            // connecting line is hidden.
            if(viewType == VIEW_TYPE_FIRST) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_choice_item_header, null);
                holder = new TimeFirstViewHolder(view);
            }else if(viewType == VIEW_TYPE_WITH_HEADER){
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_choice_item_header, null);
                holder = new TimeHeaderViewHolder(view);
            }else if(viewType == VIEW_TYPE_CONTENT){
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_choice_item_content, null);
                holder = new TimeContentViewHolder(view);
            }else{
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_time_choice_item_ending, null);
                holder = new EndViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(TCViewHolder holder, int position) {
            // The extra end row lies past the data, so it is bound with null, which EndViewHolder
            // ignores.
            if(position >= mDatas.size()){
                holder.bindValue(null);
            }else {
                String data = getItem(position);
                holder.bindValue(data);
            }
        }

        @Override
        public int getCount() {
            // One row past the data is added for the end marker, so an empty key list still yields
            // one row at position 0, the end row.
            return super.getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With no keys, position 0 is the end row, since a first header would split a null key.
            if(position == 0 && !mDatas.isEmpty())
                return VIEW_TYPE_FIRST;

            if(position == mDatas.size())
                return VIEW_TYPE_END;
            // Only the part before the first '-' is compared. E.g. keys y-05 then y-02 with the
            // same year part give a content row, while a change of year gives a header row that
            // shows the new year.
            String[] time1s = getItem(position - 1).split("-");
            String[] time2s = getItem(position).split("-");
            if(time1s[0].equals(time2s[0]))
                return VIEW_TYPE_CONTENT;
            return VIEW_TYPE_WITH_HEADER;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of VIEW_TYPE constants, since ListView expects every type to
            // lie in the range 0 to this count minus one.
            return 4;
        }
    }

    /**
     * Base for all row holders, so the adapter can bind any row through a single bindValue call.
     */
    private abstract class TCViewHolder extends QuickAdapter.ViewHolder{

        public TCViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindValue(String data);
    }

    private class EndViewHolder extends TCViewHolder{

        public EndViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindValue(String data) {
        }
    }

    /**
     * The first row is a year header with its top connecting line hidden. super.bindValue must run
     * first, because it makes the line visible again.
     */
    private class TimeFirstViewHolder extends TimeHeaderViewHolder{
        public TimeFirstViewHolder(View view){
            super(view);
        }

        @Override
        public void bindValue(String data) {
            super.bindValue(data);
            vTopLine.setVisibility(View.GONE);
        }
    }

    private class TimeHeaderViewHolder extends TCViewHolder implements View.OnClickListener {
        public TextView tvYear;
        public TextView tvMonth;
        public RelativeLayout grpMonth;

        /**
         * Key from the last bind; clicks report it, so it must be set on every bind.
         */
        String key = "";
        protected View vTopLine;

        public TimeHeaderViewHolder(View view){
            super(view);
            vTopLine = view.findViewById(R.id.v_top_line);
            tvYear = (TextView)view.findViewById(R.id.tv_year);
            tvMonth = (TextView)view.findViewById(R.id.tv_month);
            grpMonth = (RelativeLayout)view.findViewById(R.id.grp_content_month);
            grpMonth.setOnClickListener(this);
        }

        @Override
        public void bindValue(String data) {
            key = data;
            // A plain header always shows the line; TimeFirstViewHolder hides it after this call.
            vTopLine.setVisibility(View.VISIBLE);
            // Keys need a '-' with a part after it: the year goes to tvYear and the month to
            // tvMonth, each followed by its Chinese unit character for year or month.
            String[] datas = data.split("-");
            tvYear.setText(datas[0] + "年");
            tvMonth.setText(datas[1] + "月");
        }

        @Override
        public void onClick(View v) {
            onTimeStringChoice(key);
        }
    }

    private class TimeContentViewHolder extends TCViewHolder implements View.OnClickListener {
        public TextView tvMonth;
        public RelativeLayout grpMonth;
        String key = "";
        public TimeContentViewHolder(View view){
            super(view);
            tvMonth = (TextView)view.findViewById(R.id.tv_month);
            grpMonth = (RelativeLayout)view.findViewById(R.id.grp_content_month);
            grpMonth.setOnClickListener(this);
        }

        @Override
        public void bindValue(String data) {
            key = data;
            // Content rows share the year of the row above, so only the month part is shown.
            String[] datas = data.split("-");
            tvMonth.setText(datas[1] + "月");
        }

        @Override
        public void onClick(View v) {
            onTimeStringChoice(key);
        }
    }

    /**
     * Receives the chosen key exactly as it appeared in the set given to the dialog's constructor.
     */
    public interface OnTimeChoiceListener{
        void onTimeChoice(String key);
    }
}
