/*
 * Shows a page of knowledge elements in a grid, each cell with a poster image, a title and a
 * remove control that is visible only while the element's long-click flag is set. Tapping the
 * remove control hands the element and its index to the RemoveClick callback. The list is held as
 * given, so the caller changes elements or flags and then refreshes the grid to update it.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.api.MyLog;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class MyGridViewAdapter extends BaseAdapter {
    private int mIndex,mPagerSize;
    private List<KnowledgeElementsDB> elementUtils;
    private Context context;
    private LayoutInflater inflater;
    private RemoveClick click;
    /**
     * Supplies the base URL for thumbnails that are not local files.
     */
    private UserInfo mUserInfo;

    public interface RemoveClick{
        public void onClick(KnowledgeElementsDB knowledgeElementUtil, int position);
    }

    public void setRemoveClick(RemoveClick click){
        this.click = click;
    }

    /**
     * listData is stored as passed in, so later edits by the caller show after
     * notifyDataSetChanged.
     */
    public MyGridViewAdapter(Context context, UserInfo userInfo, List<KnowledgeElementsDB> listData, int index, int pagerSize){
        this.context = context;
        this.elementUtils = listData;
        mIndex = index;
        mPagerSize = pagerSize;
        mUserInfo = userInfo;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return elementUtils.size();
    }

    @Override
    public Object getItem(int position) {
        return elementUtils.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_merge_sort_pop, parent, false);
            holder = new ViewHolder();

            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.img_poster = (ImageView) convertView.findViewById(R.id.img_poster);
            holder.rl_remove = (RelativeLayout) convertView.findViewById(R.id.rl_remove);
            holder.tv_bg = (TextView) convertView.findViewById(R.id.tv_bg);
            holder.tv_remove = (TextView) convertView.findViewById(R.id.tv_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int pos = position;

        // A thumbnail path that exists on the device loads directly; otherwise it is treated as a
        // server path and joined to the base URL with a slash.
        File file = new File(elementUtils.get(pos).getThumbnail());
        MyLog.i("TAG","mIndex:"+mIndex);
        if(file.exists()){
            x.image().bind(holder.img_poster, elementUtils.get(position).getThumbnail());
        }else{
            x.image().bind(holder.img_poster, mUserInfo.getBaseUrl() + "/" + elementUtils.get(position).getThumbnail());
        }

        // Set on every bind, in both branches, so a recycled cell never keeps the remove control
        // of the element it showed before.
        if (elementUtils.get(position).isLongClick()) {
            holder.rl_remove.setVisibility(View.VISIBLE);
        } else {
            holder.rl_remove.setVisibility(View.GONE);
        }
        holder.tv.setText(elementUtils.get(position).getTitle());

        // A new listener is attached on each bind and captures this call's position, so a recycled
        // cell reports its current element rather than the one it first showed.
        holder.rl_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while no RemoveClick has been set.
                if(click != null){
                    click.onClick(elementUtils.get(position), position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        private TextView tv;
        private ImageView img_poster;
        private RelativeLayout rl_remove;
        private TextView tv_bg, tv_remove;
    }
}
