package ucux.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with item click and long-click listeners that the
 * base binds on every row's itemView.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, int itemViewType);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position, int itemViewType);
    }

    protected List<T> data = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), holder.getItemViewType());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null)
                    return false;
                onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition(), holder.getItemViewType());
                return true;
            }
        });
    }

    /** Replaces the items. */
    public void refreshList(List<T> list) {
        refreshList(list, true);
    }

    public void refreshList(List<T> list, boolean notify) {
        data.clear();
        if (list != null)
            data.addAll(list);
        if (notify)
            notifyDataSetChanged();
    }

    public void refreshListAndSort(List<T> list, boolean notify, Comparator<? super T> comparator) {
        data.clear();
        addListAndSort(list, notify, comparator);
    }

    /** Adds the items and sorts the whole list. */
    public void addListAndSort(List<T> list, boolean notify, Comparator<? super T> comparator) {
        if (list != null)
            data.addAll(list);
        Collections.sort(data, comparator);
        if (notify)
            notifyDataSetChanged();
    }

    /** Inserts the items at pos. */
    public void addList(int pos, List<T> list) {
        addList(pos, list, true);
    }

    /** Inserts the item at pos. */
    public void add(int pos, T item) {
        data.add(pos, item);
        notifyItemInserted(pos);
    }

    public void addList(int pos, List<T> list, boolean notify) {
        if (list == null || list.isEmpty())
            return;
        data.addAll(pos, list);
        if (notify)
            notifyItemRangeInserted(pos, list.size());
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void add(T item) {
        add(item, true);
    }

    /** Appends the item. */
    public void add(T item, boolean notify) {
        add(data.size(), item, notify);
    }

    public void add(int pos, T item, boolean notify) {
        data.add(pos, item);
        if (notify)
            notifyItemInserted(pos);
    }

    public void remove(int pos) {
        remove(pos, true);
    }

    public void remove(int pos, boolean notify) {
        data.remove(pos);
        if (notify)
            notifyItemRemoved(pos);
    }
}
