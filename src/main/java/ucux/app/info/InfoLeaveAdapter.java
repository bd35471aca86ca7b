/*
 * Shows a list of comments in a ListView. Whenever the list is set or extended, it is sorted in
 * place with ComparatorManager.ID_DESC_COMPARATOR, and getMinId then reads the ID of the last
 * element. getView reuses rows through a ViewHolder kept in each row's tag, and bindValue fills
 * the avatar, name, friendly date, info content block and description.
 */
package ucux.app.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.managers.ComparatorManager;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.lib.util.DateFormater;

public class InfoLeaveAdapter extends BaseAdapter {

    Context mContext;
    List<Comment> datas;

    public InfoLeaveAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    public InfoLeaveAdapter(Context context, List<Comment> dataList) {
        this.mContext = context;
        // A null list becomes an empty one. Otherwise the caller's list object is kept and sorted
        // in place, so the caller sees the new order.
        this.datas = dataList == null ? new ArrayList<Comment>() : dataList;
        if (datas.size() > 1)
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
    }

    public List<Comment> getOneTopPage() {
        // Returns at most the first 20 items, for example 20 of 35. subList is a view backed by
        // datas, not a copy.
        return datas.size() > 20 ? datas.subList(0, 20) : datas;
    }

    public long getMinId() {
        if (datas.size() > 0) {
            // This is the ID of the last element after sorting. An empty list gives 0.
            return datas.get(datas.size() - 1).getCommID();
        } else
            return 0;
    }

    public void changeDatas(List<Comment> dataList) {
        this.datas = dataList == null ? new ArrayList<Comment>() : dataList;
        if (datas.size() > 1)
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        notifyDataSetChanged();
    }

    public void addDatas(List<Comment> datas) {
        if (datas == null || datas.size() == 0)
            return;
        // New items are appended to the held list and the whole list is sorted again, so incoming
        // order does not matter. Duplicates are not removed.
        this.datas.addAll(datas);
        if (this.datas.size() > 1)
            Collections.sort(this.datas, ComparatorManager.ID_DESC_COMPARATOR);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row ID is the comment ID, not the position.
        return datas.get(i).getCommID();
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            // The layout is inflated without a parent, and the holder is attached as the tag so
            // recycled rows skip the lookups.
            v = LayoutInflater.from(mContext).inflate(R.layout.adapter_info_leave, null);
            holder = new ViewHolder();
            holder.bindView(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Every call rebinds every field, so a recycled row never shows data from its earlier
        // item.
        bindValue(holder, datas.get(i));
        return v;
    }

    private void bindValue(ViewHolder holder, Comment model) {
        ImageLoader.loadProfile(model.getUPic(), holder.userHead);
        holder.nameText.setText(model.getUName());
        holder.dateText.setText(DateFormater.toFriendlyString(model.getDate()));

        InfoCmtContent infoCmt = model.getInfoCmtContent();
        // The nested content holder renders the InfoCmtContent block inside this row's view.
        holder.contentHolder.bindValue(infoCmt);
        holder.infoContentText.setText(model.getPDesc());
    }

    private static class ViewHolder {
        public RoundImageView userHead;
        public TextView nameText;
        public TextView dateText;
        public UxLinkFixedTextView infoContentText;
        public InfoHolder.InfoPBContentHolder contentHolder;

        public void bindView(View v) {
            userHead = (RoundImageView) v.findViewById(R.id.user_pic);
            nameText = (TextView) v.findViewById(R.id.user_name);
            dateText = (TextView) v.findViewById(com.coinsight.xyq.R.id.date_text);
            infoContentText = (UxLinkFixedTextView) v.findViewById(R.id.info_content);
            contentHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(v.getContext()), v);
        }
    }
}
