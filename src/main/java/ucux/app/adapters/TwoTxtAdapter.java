/*
 * Binds each ITwoLine item's title and subtitle into text1 and text2 of one inflated row layout.
 * Recycled rows are reused, and each item's primary key serves as its row id.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ucux.app.R;
import ucux.app.managers.ViewHolder;
import ucux.impl.ITwoLine;

/**
 * Adapter showing a title and a description (at most getDescMaxLines lines) per row from ITwoLine
 * items. As with SingleLineAdapter the caller notifies after changing the data.
 */
public class TwoTxtAdapter extends BaseAdapter {

    public Context context;
    /**
     * The adapter's own copy of the items, so the caller's list can change without affecting it.
     * getDatas hands out this live list.
     */
    public List<ITwoLine> datas = new ArrayList<>();

    public TwoTxtAdapter(Context context, List<? extends ITwoLine> data) {
        this.context = context;
        if (data != null)
            datas.addAll(data);
    }

    public List<ITwoLine> getDatas() {
        return datas;
    }

    /**
     * Replaces the contents in place; null leaves the list empty.
     */
    public void setDatas(Collection<? extends ITwoLine> items) {
        datas.clear();
        if (items != null)
            datas.addAll(items);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getPrimaryKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_two_text, parent, false);
        }
        ITwoLine item = datas.get(position);
        TextView title = ViewHolder.get(convertView, android.R.id.text1);
        TextView desc = ViewHolder.get(convertView, android.R.id.text2);
        title.setText(item.getTitle());
        desc.setText(item.getSubTitle());
        // Only a positive count is applied; 0 or less leaves the TextView's current setting as it
        // is.
        if (item.getDescMaxLines() > 0)
            desc.setMaxLines(item.getDescMaxLines());
        return convertView;
    }
}
