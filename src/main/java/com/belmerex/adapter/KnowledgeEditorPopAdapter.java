/*
 * Feeds a drag-reorderable list of knowledge elements, binding each row's title, its 1-based place
 * out of the total, its start and end times and a poster image. The drag library holds the item
 * list and moves rows, while stable ids come from each element's id. Row clicks go, with the
 * position saved at bind time, to the listener set through setOnItemClickListener, and long clicks
 * are consumed.
 */
package com.belmerex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class KnowledgeEditorPopAdapter extends DragItemAdapter<KnowledgeElementsDB, KnowledgeEditorPopAdapter.ViewHolder> {

    private int mLayoutId;
    private int mGrabHandleId;
    /**
     * Read once when the adapter is built; its base URL prefixes thumbnails that are not files on
     * the device.
     */
    private UserInfo mUserInfo = AccountHelper.getmUserInfo();
    private boolean mDragOnLongPress;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * The grab handle id and long-press flag are kept for the ViewHolder constructor, which hands
     * them to the drag library for every row.
     */
    public KnowledgeEditorPopAdapter(List<KnowledgeElementsDB> mKnowledgeElementUtil, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setItemList(mKnowledgeElementUtil);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tv_name.setText(mItemList.get(position).getTitle());
        // Example: the third of five items shows "3/5".
        String index = (position + 1) + "/" + mItemList.size();
        holder.tv_index.setText(index);
        // Start and end times are rounded to whole seconds before formatting, so 12.6 becomes 13.
        String time = TimeTools.SecondToString0(Math.round(mItemList.get(position).getsTime())) + "-" +
                TimeTools.SecondToString0(Math.round(mItemList.get(position).geteTime()));
        holder.tv_profile.setText(time);
        // Saved so onItemClicked can report which row was tapped.
        holder.position = position;

        // A thumbnail that exists as a path on the device loads directly; otherwise it is taken as
        // a server path and joined to the account's base URL with a slash.
        File file = new File(mItemList.get(position).getThumbnail());
        if(file.exists()){
            x.image().bind(holder.img_poster, mItemList.get(position).getThumbnail());
        }else{
            x.image().bind(holder.img_poster, mUserInfo.getBaseUrl() + "/" + mItemList.get(position).getThumbnail());
        }
    }

    /**
     * The drag library tracks rows by this id, so element ids need to be unique within the list.
     */
    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).getId();
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView tv_name, tv_index, tv_profile;
        ImageView img_poster;
        int position;

        ViewHolder(final View convertView) {
            super(convertView, mGrabHandleId, mDragOnLongPress);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_index = (TextView) convertView.findViewById(R.id.tv_index);
            tv_profile = (TextView) convertView.findViewById(R.id.tv_profile);
            img_poster = (ImageView) convertView.findViewById(R.id.img_poster);
        }

        @Override
        public void onItemClicked(View view) {
            // Taps do nothing until a listener is set.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(view, position);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true marks the long click as handled.
            return true;
        }
    }

}
