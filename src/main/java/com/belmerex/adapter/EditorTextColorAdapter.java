/*
 * Supplies a list or grid with one swatch per color string, painting each item's text view with
 * that color and showing a second, larger view only behind the item whose index was last passed to
 * setPosition. An optional size set with setSize scales both views in density-independent units
 * when an item view is first inflated.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.demo.sewisesdk.R;

public class EditorTextColorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] color;
    private Context context;

    public EditorTextColorAdapter(Context context, String[] color) {
        inflater = LayoutInflater.from(context);
        this.color = color;
        this.context = context;
    }

    /**
     * Index of the highlighted item; -1 matches no index, so nothing is highlighted until
     * setPosition is called.
     */
    private int oldPosition = -1;
    private int size = -1;

    /**
     * Only read when a view is inflated, so recycled views keep the size they were built with;
     * call this before the list first draws.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return color.length;
    }

    @Override
    public Object getItem(int i) {
        return color[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Redraws every visible item so the highlight moves from the old index to the new one.
     */
    public void setPosition(int position){
        oldPosition = position;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.item_text_color, null);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            viewHolder.tv_bg = (TextView) view.findViewById(R.id.tv_bg);

            if(size != -1){
                // Example: size 30 at density 2.0 gives a 60-pixel swatch and, with the 5-unit
                // margin, a 70-pixel highlight view behind it.
                BelmerexViewTools.changeViewFrameSize(viewHolder.text,
                        (int) (size * context.getResources().getDisplayMetrics().density),
                        (int) (size * context.getResources().getDisplayMetrics().density));
                BelmerexViewTools.changeViewFrameSize(viewHolder.tv_bg,
                        (int) ((size + 5) * context.getResources().getDisplayMetrics().density),
                        (int) ((size + 5) * context.getResources().getDisplayMetrics().density));
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be a valid color string.
        viewHolder.text.setBackgroundColor(Color.parseColor(color[i]));

        if(oldPosition == i){
            viewHolder.tv_bg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_bg.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder{
        TextView text;
        TextView tv_bg;
    }

}
