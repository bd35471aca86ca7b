/*
 * Offers a fixed set of eleven filters, each row showing a name from filterName and the preview
 * drawable at the same index in filterImage. The first row, the no-filter entry, always has a
 * theme-colored name with white text, the others a white background with gray text. An underline
 * marks the row whose index was last passed to setPosition.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.demo.sewisesdk.R;

public class SelectFilterAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * filterName and filterImage are parallel arrays: getCount uses filterName, so both must keep
     * the same length and order for getView to pair each name with its image.
     */
    private static final String[] filterName = {"无滤镜", "golden", "greenery", "mother", "purple", "raging", "safari", "sky", "underwater", "warm_kiss", "blackandwhite"};
    private static final int[] filterImage = {R.drawable.belmerex_img_none, R.drawable.belmerex_golden_hour, R.drawable.belmerex_greenery, R.drawable.belmerex_mother_nature,
            R.drawable.belmerex_purple_haze, R.drawable.belmerex_raging_mist,
            R.drawable.belmerex_safari, R.drawable.belmerex_sky,
            R.drawable.belmerex_underwater, R.drawable.belmerex_warm_kiss, R.drawable.belmerex_blackandwhite};
    /**
     * -1 matches no row, so no underline shows until setPosition is called.
     */
    private int position = -1;
    private Context context;

    public SelectFilterAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }
    /**
     * Redraws the rows so the underline moves to the new index.
     */
    public  void setPosition(int position){
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterName.length;
    }

    @Override
    public Object getItem(int i) {
        return filterName[i];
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
            convertView = mLayoutInflater.inflate(R.layout.item_filter, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.image = (ImageView) convertView.findViewById(R.id.image);
            vh.line = (ImageView) convertView.findViewById(R.id.line);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Styling depends on the index, not the selection, so row 0 keeps its colors whether or
        // not it is selected.
        if (i == 0) {
            vh.tv_name.setBackgroundResource(R.color.theme_main);
            vh.tv_name.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            vh.tv_name.setBackgroundResource(android.R.color.white);
            vh.tv_name.setTextColor(ContextCompat.getColor(context, R.color.belmerex_gray_7f));
        }

        if (this.position == i) {
            vh.line.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the line's space, so rows keep the same layout
            // whether selected or not.
            vh.line.setVisibility(View.INVISIBLE);
        }

        vh.tv_name.setText(filterName[i]);
        vh.image.setImageResource(filterImage[i]);

        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
        ImageView image;
        ImageView line;
    }

}
