package ms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter with the view-holder pattern: a row's holder is made once by onCreateViewHolder,
 * kept as the row view's tag, and bound by onBindViewHolder each time the row is shown.
 */
public abstract class QuickAdapter<T, VH extends QuickAdapter.ViewHolder> extends BaseAdapter {

    public static class ViewHolder {
        public final View itemView;
        /** The same row view, under the name the list holders use. */
        public final View mView;
        private int mPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.mView = itemView;
        }

        /** The row this holder was last bound to. */
        public int getPosition() {
            return mPosition;
        }
    }

    protected Context mContext;
    protected List<T> mDatas;

    public QuickAdapter(Context context) {
        this(context, null);
    }

    public QuickAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes the holder of a new row for [position]. */
    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = onCreateViewHolder(parent, position);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        ((ViewHolder) holder).mPosition = position;
        onBindViewHolder(holder, position);
        return convertView;
    }

    public void addAll(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** Shows [datas]; the adapter keeps this very list (null shows nothing). */
    public void replaceAll(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
