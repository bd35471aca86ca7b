/*
 * Lists ListUtil entries by name and shows the isChoose marker only on entries whose isExtend is
 * true, using the caller's list as given.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.util.ListUtil;
import com.belmerex.demo.sewisesdk.R;

import java.util.List;

public class AttributeChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ListUtil> utils;

    public AttributeChooseAdapter(Context context, List<ListUtil> utils) {
        this.inflater = LayoutInflater.from(context);
        this.utils = utils;
    }

    @Override
    public int getCount() {
        return utils.size();
    }

    @Override
    public Object getItem(int i) {
        return utils.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and reused through the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_att_choose, null);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            viewHolder.isChoose = (ImageView) view.findViewById(R.id.isChoose);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ListUtil data = utils.get(i);
        viewHolder.text.setText(data.getName());
        // Both branches set visibility because a recycled row keeps the marker state from its last
        // item.
        if (data.isExtend()) {
            viewHolder.isChoose.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isChoose.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView text;
        ImageView isChoose;
    }
}
