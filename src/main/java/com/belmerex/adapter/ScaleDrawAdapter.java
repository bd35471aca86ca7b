/*
 * Lists canvas pages as numbered tabs starting at 1, drawing the tab at the selected index with a
 * green shape and theme-colored text and every other tab with a white shape and white text.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmerex.api.model.CanvasData;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleDrawAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * The adapter's own list: setCanvasDataList clears and refills it, so later changes to the
     * caller's list do not appear until it is set again.
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first tab is selected by default; setSelcetItem does not redraw, so call
     * notifyDataSetChanged after it.
     */
    private int selcetItem = 0;

    public void setSelcetItem(int selcetItem) {
        this.selcetItem = selcetItem;
    }

    public void setCanvasDataList(List<CanvasData> canvasDataList) {
        this.canvasDataList.clear();
        this.canvasDataList.addAll(canvasDataList);
        notifyDataSetChanged();
    }
    public int getSelcetItem() {
        return selcetItem;
    }

    public ScaleDrawAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return canvasDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return canvasDataList.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_scale_draw, null);
            vh.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The label comes from the position alone; index 0 shows "1" and the CanvasData content is
        // not displayed.
        vh.textView.setText(String.valueOf(i + 1));
        // Both branches set background and text color so recycled views do not keep the previous
        // tab's look.
        if (selcetItem == i) {
            vh.textView.setBackgroundResource(R.drawable.belmerex_edit_green_shape3);
            vh.textView.setTextColor(ContextCompat.getColor(context, R.color.theme_main));
        } else {
            vh.textView.setBackgroundResource(R.drawable.belmerex_edit_white_shape4);
            vh.textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView textView;
    }

}
