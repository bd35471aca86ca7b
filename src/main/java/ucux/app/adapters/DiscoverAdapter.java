/*
 * Lists sub-apps as grouped menu rows, sorted with ComparatorManager.subAppComparator. Each row
 * checks its neighbours' CNO values to decide whether it opens a group, which shows a divider, or
 * closes one, which gets the margin background. Grouping therefore needs the sort to place equal
 * CNO values next to each other.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.app.managers.ComparatorManager;
import ucux.entity.common.SubApp;

/**
 * 发现列表
 */
public class DiscoverAdapter extends BaseAdapter {
    protected Context context;
    protected List<SubApp> datas;
    private int topPadding;

    /**
     * The caller's list is kept by reference and sorted in place, so the caller sees the new
     * order. A null list becomes an empty one, and a single-item list is not sorted.
     */
    public DiscoverAdapter(Context context, List<SubApp> menus) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);

        if (menus == null) menus = new ArrayList<>();
        this.datas = menus;
        if (menus.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.subAppComparator);
        }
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

    public List<SubApp> getDatas() {
        return datas;
    }

    /**
     * Sorts in place like the constructor but does not call notifyDataSetChanged, so the caller
     * must do so to redraw.
     */
    public void setDatas(List<SubApp> datas) {
        if (datas == null) datas = new ArrayList<>();
        this.datas = datas;
        if (this.datas.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.subAppComparator);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discover, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubApp app = datas.get(position);
        setHolderValue(holder, app, position);
        return convertView;
    }

    private void setHolderValue(ViewHolder holder, SubApp app, int position) {
        holder.titleTxt.setText(app.getName());

        String strDesc = "";
        if (TextUtils.isEmpty(strDesc)) {
            holder.descTxt.setVisibility(View.GONE);
        } else {
            holder.descTxt.setText(strDesc);
            holder.descTxt.setVisibility(View.VISIBLE);
        }

        holder.newTag.setVisibility(View.GONE);
        SubAppBiz.loadAppIcon(app, holder.menuIcon);

        // A row opens a group at the top of the list or when its CNO differs from the previous
        // row's. Only opening rows show the divider.
        boolean isGroupFirstIndex = position == 0 || app.getCNO() != datas.get(position - 1).getCNO();
        holder.dividerV.setVisibility(isGroupFirstIndex ? View.VISIBLE : View.GONE);
        // A row closes its group at the end of the list or when the next CNO differs, and then
        // gets the margin background. Example: CNO values [1, 1, 2] make row 0 open, row 1 close,
        // and row 2 both open and close.
        boolean isGroupLastIndex = position == datas.size() - 1 || datas.get(position + 1).getCNO() != app.getCNO();
        if (isGroupLastIndex) {
            holder.contentLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.slt_border_bottom_padding10_solid_white);
        }
        // Padding is set after the background because setting a background drawable can replace
        // the view's padding with the drawable's own.
        holder.contentLayout.setPadding(holder.contentLayout.getPaddingLeft(), topPadding, holder.contentLayout.getPaddingRight(), topPadding);
    }

    public static class ViewHolder {
        public View dividerV;
        public ImageView menuIcon;
        public TextView titleTxt;
        public TextView descTxt;

        public ImageView newTag;
        public ImageView tagImage;
        public RelativeLayout contentLayout;

        /**
         * 绑定内容布局中的控件
         */
        public void bindView(View v) {
            dividerV = v.findViewById(R.id.divider_view);
            menuIcon = (ImageView) v.findViewById(R.id.icon_menu);
            titleTxt = (TextView) v.findViewById(R.id.text1);
            descTxt = (TextView) v.findViewById(R.id.text2);
            newTag = (ImageView) v.findViewById(R.id.tag_isnew);
            tagImage = (ImageView) v.findViewById(R.id.tag_image);

            contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
        }
    }
}
