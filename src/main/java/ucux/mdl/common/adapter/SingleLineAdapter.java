/*
 * Feeds a list widget with rows that each show the title of one ISingleLine item. Every
 * constructor funnels into the four-argument one, which defaults the layout to
 * share_adapter_single_text and the text view to android.R.id.title, and copies the given items
 * into a fresh internal list. getView inflates the layout only when no recycled view is passed in,
 * then looks up the text view through ViewHolder.get and writes the item's getTitle(). Only
 * removeAt calls notifyDataSetChanged, so after addAll, setDatas or clear the caller must call it
 * to refresh the list.
 */
package ucux.mdl.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ucux.app.managers.ViewHolder;
import ucux.impl.ISingleLine;
import ucux.mdl.common.R;

public class SingleLineAdapter extends BaseAdapter {
    public Context context;
    /**
     * Public and also returned by getDatas, so outside edits change the rows shown without any
     * refresh being triggered.
     */
    public List<ISingleLine> datas;

    int layoutId = 0;

    int txtId = 0;

    public SingleLineAdapter(Context cxt) {
        this(cxt, new ArrayList<ISingleLine>(), R.layout.share_adapter_single_text,
                android.R.id.title);
    }

    public SingleLineAdapter(Context cxt, List<? extends ISingleLine> items) {
        this(cxt, items, R.layout.share_adapter_single_text,
                android.R.id.title);
    }

    public SingleLineAdapter(Context cxt,
                             List<? extends ISingleLine> items, int layout) {
        this(cxt, items, layout, android.R.id.title);
    }

    public SingleLineAdapter(Context cxt, List<? extends ISingleLine> items,
                             int layout, int textViewId) {
        context = cxt;
        datas = new ArrayList<>();
        // A null or empty list leaves the adapter with no rows instead of failing.
        if (items != null && items.size() > 0) {
            addAll(items);
        }
        layoutId = layout;
        txtId = textViewId;
    }

    public List<ISingleLine> getDatas() {
        return datas;
    }

    public void addAll(ISingleLine... items) {
        Collections.addAll(datas, items);
    }

    public void addAll(Collection<? extends ISingleLine> items) {
        datas.addAll(items);
    }

    public void setDatas(Collection<? extends ISingleLine> items) {
        clear();
        addAll(items);
    }

    public void removeAt(int pos) {
        // Positions outside 0..size-1, such as -1 or size, are ignored silently, with no exception
        // and no refresh.
        if (pos >= 0 && pos <= datas.size() - 1) {
            datas.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        datas.clear();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public String getItemString(int position) {
        return datas.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(layoutId, null);
        }

        // txtId must name a TextView inside layoutId, otherwise this cast fails.
        TextView tv = (TextView) ViewHolder.get(convertView, txtId);
        tv.setText(datas.get(position).getTitle());
        return convertView;
    }
}
