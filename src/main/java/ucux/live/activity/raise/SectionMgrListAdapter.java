/*
 * Backs the section list with a swipeable RecyclerView adapter that holds CourseSectionSave items
 * and reports taps on a row's content or delete area to an OnItemEventListener. The list it wraps
 * may be the caller's own list object, and getDataSourceList returns that list directly, so
 * callers that reorder or replace items in place must notify the adapter themselves. Each row
 * shows the section title and a charged or free label, and mItemManger tracks the swipe state of
 * the rows.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionSave;

public class SectionMgrListAdapter extends RecyclerSwipeAdapter<SectionMgrListAdapter.SMViewHolder> {

    protected Context mContext;
    protected List<CourseSectionSave> mDatas;
    OnItemEventListener mListener;

    public SectionMgrListAdapter(Context context, OnItemEventListener listener) {
        mContext = context;
        mDatas = new ArrayList<>();
        mListener = listener;
    }

    public SectionMgrListAdapter(Context context, List<CourseSectionSave> list, OnItemEventListener listener) {
        mContext = context;
        // A null list is replaced by an empty one so that counting and adding never meet null; a
        // non-null list is kept, not copied.
        mDatas = list == null ? new ArrayList<CourseSectionSave>() : list;
        mListener = listener;
    }

    @Override
    public SMViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new SMViewHolder(LayoutInflater
                .from(mContext)
                .inflate(R.layout.holder_course_section_mgr_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionMgrListAdapter.SMViewHolder holder, int position) {
        holder.bindValue(getItem(position));
        mItemManger.bindView(holder.itemView, position);
    }

    public void addItem(CourseSectionSave bean) {
        mDatas.add(bean);
        // The new item is always last, so after adding its index is size minus one.
        notifyItemInserted(mDatas.size() - 1);
    }

    public void changeItem(CourseSectionSave bean, int position) {
        // The valid range is 0 to size-1. For example, with 3 items, a position of 3 or -1 falls
        // through to addItem and appends.
        if (position >= 0 && position <= mDatas.size() - 1) {
            mDatas.set(position, bean);
            notifyItemChanged(position);
        } else {
            addItem(bean);
        }
    }

    public void deleteItem(SwipeLayout swipeLayout, int position) {
        // The layout is dropped from the manager's tracked layouts before its row is removed.
        // Closing all items afterwards keeps any row from staying open at a shifted position.
        mItemManger.removeShownLayouts(swipeLayout);
        mDatas.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from this position on, because their indexes shifted down by one and
        // the swipe manager binds by position.
        notifyItemRangeChanged(position, mDatas.size());
        mItemManger.closeAllItems();
    }

    public void remove(int index) {
        mDatas.remove(index);
        // Unlike deleteItem, this refreshes the whole list and leaves the swipe state untouched.
        notifyDataSetChanged();
    }

    public CourseSectionSave getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<CourseSectionSave> getDataSourceList() {
        return mDatas;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find the SwipeLayout in each row.
        return R.id.grp_item_root;
    }

    class SMViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_state)
        TextView tvState;

        @BindView(R.id.grp_item_root)
        SwipeLayout itemRoot;

        public SMViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // PullOut makes the hidden bottom view slide in beside the content as the content
            // moves.
            itemRoot.setShowMode(SwipeLayout.ShowMode.PullOut);
        }

        public void bindValue(CourseSectionSave section) {
            tvName.setText(section.Title);
            // Charged sections get their label in green and free ones in gray.
            if (section.IsCharge) {
                tvState.setText("收费");
                tvState.setTextColor(tvState.getResources().getColor(R.color.green));
            } else {
                tvState.setText("免费");
                tvState.setTextColor(tvState.getResources().getColor(R.color.gray_text));
            }
        }

        @OnClick(R.id.grp_content_root)
        void onItemClickListener(View v) {
            try {
                // The position is read at click time, so it reflects any moves since the row was
                // bound.
                mListener.onItemContentClick(itemRoot, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }

        }

        @OnClick(R.id.bottom_wrapper)
        void onDeleteClickListener(View v) {
            try {
                mListener.onItemDeleteClick(itemRoot, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

    }

    public interface OnItemEventListener {
        void onItemContentClick(SwipeLayout swipeLayout, int position);

        void onItemDeleteClick(SwipeLayout swipeLayout, int position);
    }
}
