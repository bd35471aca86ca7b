/*
 * Adapts IMenuWithImg items to rows with a left image, a title, an optional subtitle and an
 * optional right arrow, for a ListView or GridView. The adapter fills its list through addAll or
 * setDatas, which notify the view; clear alone does not. Subclasses may override showHead to
 * change how the image is loaded.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IMenuWithImg;

/**
 * 左图、双行标题的ListView、GridView的Adapter
 */
public class MenuImg2TxtAdapter extends BaseAdapter {
    protected Context context;
    /**
     * 注意避免用 remove add 等定义对数据源的操作
     */
    protected List<IMenuWithImg> datas;

    /**
     * Copies the items into a new list, so later changes to the caller's list are not seen. A null
     * list starts the adapter empty.
     */
    public MenuImg2TxtAdapter(Context context, List<? extends IMenuWithImg> datas) {
        this.context = context;
        this.datas = new ArrayList<>();

        if (datas != null) addAll(datas);
    }

    public void addAll(IMenuWithImg... items) {
        Collections.addAll(datas, items);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends IMenuWithImg> collection) {
        datas.addAll(collection);
        notifyDataSetChanged();
    }

    public List<IMenuWithImg> getDatas() {
        return datas;
    }

    /**
     * Unlike the constructor and the Collection overload, this keeps the caller's list itself
     * rather than a copy. A List whose element type is a subtype of IMenuWithImg does not match
     * this signature, so it goes to the Collection overload, which copies.
     */
    public void setDatas(List<IMenuWithImg> datas) {
        if (datas == null) datas = new ArrayList<>(0);
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * clear itself does not notify. The view is refreshed by addAll, or directly here when the
     * collection is null.
     */
    public void setDatas(Collection<? extends IMenuWithImg> collection) {
        clear();
        if (collection != null) {
            addAll(collection);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without redrawing; call notifyDataSetChanged or one of the adding methods
     * afterwards.
     */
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IMenuWithImg menu = datas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_img_2text_arrow, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            // Line limits are set only when a row is inflated, from the item at that position, so
            // a recycled row keeps the limit of the item it was created for. A count of zero or
            // less means one line. Only an exact 1 also forces single-line mode with an ending
            // ellipsis.
            int lineCnt = menu.getDescMaxLines();
            holder.descTv.setMaxLines(lineCnt <= 0 ? 1 : lineCnt);
            if (lineCnt == 1) {
                holder.descTv.setSingleLine(true);
                holder.descTv.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The holder is stored under the view_holder key, leaving the plain tag free for other
            // uses.
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }
        holder.titleTv.setText(menu.getTitle());
        String strSubTitle = menu.getSubTitle();
        if (TextUtils.isEmpty(strSubTitle)) {
            holder.descTv.setVisibility(View.GONE);
        } else {
            holder.descTv.setVisibility(View.VISIBLE);
            holder.descTv.setText(menu.getSubTitle());
        }
        showHead(holder.imageView, menu);
        if (menu.showRightArrow()) holder.arrow.setVisibility(View.VISIBLE);
        else holder.arrow.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Loads the item's picture URL with the sub-app placeholder. Subclasses can override this to
     * load the image another way.
     */
    protected void showHead(ImageView imgV, IMenuWithImg item) {
        ImageLoader.load(item.getPicUrl(), imgV, R.drawable.skin_ph_subapp);
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView titleTv;
        public TextView descTv;
        public ImageView arrow;
    }
}
