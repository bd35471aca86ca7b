/*
 * Holds rows in a list and supplies count, item and id, while subclasses build the views. Each
 * change method notifies the view, and the list passed in is the one the adapter reads and
 * changes.
 */
package ms.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** BaseAdapter over a list; subclasses make the row views in getView. */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public QuickAdapter(Context context) {
        this(context, null);
    }

    public QuickAdapter(Context context, List<T> datas) {
        mContext = context;
        // A null list becomes an empty one, so getCount and addAll never meet null.
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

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
        // The position serves as the id, so ids change when rows move.
        return position;
    }

    public void addAll(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        // Notifies only when something was actually removed; remove drops the first equal element.
        if (mDatas.remove(data)) notifyDataSetChanged();
    }

    public void replaceAll(List<T> datas) {
        // The caller's list becomes the adapter's list, so later changes to it show up here.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
