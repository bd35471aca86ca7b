/*
 * Shows a user's saved favorites as list rows, each with the owner's profile picture, name,
 * friendly date and a content area. The list is re-sorted with
 * ComparatorManager.ID_DESC_COMPARATOR whenever items are passed to the constructor, setBeans or
 * addBeans. getMinId reads the last item of that sorted order. getView reuses a recycled row's
 * ViewHolder, and bindValue then fills it either from InfoContent or from the plain text.
 */
package ucux.app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.entity.common.Favorite;
import ucux.entity.content.BaseContent;
import ucux.entity.content.InfoContent;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.lib.util.DateFormater;

public class CollctionsAdapter extends BaseAdapter {
    Activity mActivity;
    List<Favorite> datas;

    public CollctionsAdapter(Activity activity) {
        this.mActivity = activity;
        datas = new ArrayList<>();
    }

    /**
     * The given list is kept as is, not copied, so the sort and any later remove, clear or addAll
     * also change the caller's list. A null list becomes a new empty one.
     */
    public CollctionsAdapter(Activity activity, List<Favorite> data) {
        this.mActivity = activity;
        this.datas = data == null?new ArrayList<Favorite>():data;
        if(datas.size()>1){
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        }
    }

    /**
     * Removal matches through Favorite's equals. The early return skips the refresh when there is
     * nothing to remove.
     */
    public void remove(Favorite favorite){
        if(datas.size()==0){
            return;
        }
        datas.remove(favorite);
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the favID of the last row after sorting, or 0 when the list is empty. The caller can
     * pass it on when loading the next page.
     */
    public long getMinId(){
        return datas.size()==0?0:datas.get(datas.size()-1).getFavID();
    }

    /**
     * A null or empty list clears the held list in place instead of replacing it. A non-empty list
     * becomes the held list by reference.
     */
    public void setBeans(List<Favorite> data){
        if (data != null && data.size() != 0) {
            this.datas = data;
        } else  {
            this.datas.clear();
        }
        if(datas.size()>1){
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        }
        notifyDataSetChanged();
    }

    public void addBeans(List<Favorite> data){
        if (data == null || data.size() == 0) return;
        datas.addAll(data);
        if(datas.size()>1){
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is stored under the R.id.view_holder key instead of the plain tag, so
            // other code can still use the row's plain tag.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_mine_collction, null);
            holder.bindView(convertView);
            convertView.setTag(R.id.view_holder, holder);
        }else
            holder = (ViewHolder)convertView.getTag(R.id.view_holder);
        Favorite data = datas.get(position);
        bindValue(holder,data);
        return convertView;
    }

    private void bindValue(ViewHolder holder, Favorite data) {
        ImageLoader.loadProfile(data.getBUPic(), holder.headImg);
        holder.nameText.setText(data.getBUName());
        holder.dateText.setText(DateFormater.toFriendlyString(data.getDate()));
        // Only InfoContent goes through the content holder's own binding. Any other content, or
        // none, shows the favorite's text in contentText.
        BaseContent baseContent = data.getContent();
        if(baseContent != null) {
            if (baseContent instanceof InfoContent) {
                InfoContent infoContent = (InfoContent) baseContent;
                holder.contentHolder.bindValue(infoContent);
            }else{
                holder.contentHolder.contentText.setText(data.getCont());
            }
        }else{
            holder.contentHolder.contentText.setText(data.getCont());
        }
    }

    private class ViewHolder{
        public RoundImageView headImg;
        public TextView nameText;
        public TextView dateText;
        public InfoHolder.InfoPBContentHolder contentHolder;

        public void bindView(View convertView) {
            headImg = (RoundImageView)convertView.findViewById(R.id.head_image);
            nameText = (TextView) convertView.findViewById(R.id.name_text);
            dateText = (TextView)convertView.findViewById(R.id.date_text);
            contentHolder = new InfoHolder.InfoPBContentHolder(mActivity.getLayoutInflater(),convertView);
        }
    }
}
