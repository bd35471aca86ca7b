/*
 * Binds a list of MPAccount entries to list rows that show the account picture, its name and an
 * optional description. changeDatas replaces the backing list and addDatas appends to it; both
 * refresh the view. A null list passed to a constructor or to changeDatas becomes an empty list.
 * Row views are recycled through a ViewHolder stored in the view's tag.
 */
package ucux.app.contact.addmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.session.mp.MPAccount;

public class MPAccountAdapter extends BaseAdapter {
    List<MPAccount> rooms;
    Context context;

    public MPAccountAdapter(Context context) {
        this.context = context;
        rooms = new ArrayList<>();
    }

    /**
     * The list passed in is stored as is, not copied, so addDatas later adds to the caller's list.
     */
    public MPAccountAdapter(Context context, List<MPAccount> rooms) {
        this.context = context;
        this.rooms = rooms == null ? new ArrayList<MPAccount>() : rooms;
    }

    public void changeDatas(List<MPAccount> rooms) {
        this.rooms = rooms == null ? new ArrayList<MPAccount>() : rooms;
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns without notifying, which avoids a needless redraw.
     */
    public void addDatas(List<MPAccount> rooms) {
        if (rooms == null || rooms.size() == 0)
            return;
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    /**
     * The account id doubles as the row id.
     */
    @Override
    public long getItemId(int position) {
        return rooms.get(position).getAccountID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_img_2text_arrow, null);

            holder.headImg = (RoundImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setHolderValue(holder, rooms.get(position));
        return convertView;
    }

    /**
     * The remark must be made visible again explicitly, because a recycled row may have hidden it
     * for an account with no description.
     */
    private void setHolderValue(ViewHolder holder, MPAccount room) {
        ImageLoader.load(room.getPic(), holder.headImg, R.drawable.placeholder_room);
        holder.nameText.setText(room.getName());
        if (TextUtils.isEmpty(room.getDesc())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(room.getDesc());
        }
    }

    private static class ViewHolder {
        public RoundImageView headImg;
        public TextView nameText, remarkText;
        public ImageView arrow;
    }
}
