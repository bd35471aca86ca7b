/*
 * Backs a sticky-header list of circle entries. It keeps its own sorted copy of ICircleHomeView
 * items, grouped by head ID with the newest sort date first, and renders each row and each group
 * header. Callers replace or merge content through changeDatas, changeMyRooms,
 * changeRecommandRooms and updateRoomDetail, and each of these re-sorts with the shared comparator
 * before it notifies. That keeps equal head IDs adjacent, which getHeaderId and the row background
 * logic depend on. The two merge methods cast every held and incoming item to Room and use its
 * recommended flag to tell the two sets apart.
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
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.app.biz.BasePushMsgBiz;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.session.blog.Room;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.impl.ICircleHomeView;

/**
 * 圈列表adapter
 */
public class CircleHomeAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    LayoutInflater inflater;
    Context mContext;
    List<ICircleHomeView> datas;
    private int topPadding;

    /**
     * Orders by head ID ascending, then by sort date with the later date first. An item without a
     * date goes after one with a date, and two undated items tie. Example: head IDs 1 and 2 give
     * -1, so head 1 comes first.
     */
    private Comparator<ICircleHomeView> comparator = new Comparator<ICircleHomeView>() {
        @Override
        public int compare(ICircleHomeView lhs, ICircleHomeView rhs) {
            int ret = lhs.getHeadId() - rhs.getHeadId();
            if (ret > 0) return 1;
            else if (ret < 0) return -1;
            if (rhs.getSortDate() == null && lhs.getSortDate() == null) {
                return 0;
            } else if (rhs.getSortDate() != null && lhs.getSortDate() == null) {
                return 1;
            } else if (rhs.getSortDate() == null && lhs.getSortDate() != null) {
                return -1;
            }

            // Comparing rhs to lhs reverses the natural date order, which is what puts later dates
            // first.
            ret = rhs.getSortDate().compareTo(lhs.getSortDate());
            if (ret == 0) return 0;
            else if (ret > 0) return 1;

            return -1;
        }
    };

    public CircleHomeAdapter(Context ctx) {
        this(ctx, new ArrayList<ICircleHomeView>());
    }

    /**
     * The incoming list is copied before sorting, so the caller's list is neither reordered nor
     * shared. A null list gives an empty adapter.
     */
    public CircleHomeAdapter(Context ctx, List<? extends ICircleHomeView> datas) {
        this.mContext = ctx;
        if (datas == null) this.datas = new ArrayList<>();
        else {
            this.datas = new ArrayList<ICircleHomeView>(datas);
            Collections.sort(this.datas, comparator);
        }
        inflater = LayoutInflater.from(ctx);
        topPadding = ctx.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
    }

    /**
     * Replaces the first held item whose comparator ID matches the room, then re-sorts because the
     * new data may move it to another group or date position. If no item matches, the room is not
     * added and nothing is redrawn.
     */
    public void updateRoomDetail(Room room) {
        if (room != null) {
            ICircleHomeView circleHomeView;
            for (int i = 0; i < datas.size(); i++) {
                circleHomeView = datas.get(i);
                if (circleHomeView.getComparatorID() == room.getComparatorID()) {
                    datas.set(i, room);
                    Collections.sort(datas, comparator);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Installs the user's own rooms. Every non-recommended item is dropped, and a recommended item
     * is also dropped when an incoming room has the same room ID, so the own copy replaces it. The
     * incoming rooms are then appended. Example: held {A recommended, B own} with incoming {A}
     * ends as just the incoming A.
     */
    public void changeMyRooms(List<? extends ICircleHomeView> rooms) {
        boolean isRefresh = false;
        Iterator<ICircleHomeView> it = datas.iterator();
        while (it.hasNext()) {
            ICircleHomeView circleHomeView = it.next();
            // Every held item must be a Room; any other ICircleHomeView type throws
            // ClassCastException here.
            Room room = (Room) circleHomeView;
            if (!room.isRecommand()) {
                isRefresh = true;
                it.remove();
                continue;
            }
            // With no incoming rooms, only the removal of own rooms above applies.
            if (rooms == null || rooms.size() == 0) continue;
            for (ICircleHomeView r : rooms) {
                if (room.getRoomID() == ((Room) r).getRoomID()) {
                    it.remove();
                    break;
                }
            }
        }

        // A non-empty incoming list always sets isRefresh here, which also covers recommended
        // items removed only through a room ID match.
        if (rooms != null && rooms.size() > 0) {
            isRefresh = true;
            datas.addAll(rooms);
        }
        if (isRefresh) {
            Collections.sort(datas, comparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Installs recommended rooms. Every recommended item is dropped, while own rooms stay and
     * knock out any incoming room with the same room ID, so an own room wins over its recommended
     * twin. The incoming list itself is shortened by roomsIter.remove, so it must support removal,
     * and the caller sees it changed.
     */
    public void changeRecommandRooms(List<? extends ICircleHomeView> rooms) {
        boolean isRefresh = false;
        Iterator<ICircleHomeView> it = datas.iterator();
        while (it.hasNext()) {
            Room room = (Room) it.next();
            if (room.isRecommand()) {
                isRefresh = true;
                it.remove();
                continue;
            }
            if (rooms == null || rooms.size() == 0) continue;
            Iterator<? extends ICircleHomeView> roomsIter = rooms.iterator();
            while (roomsIter.hasNext()) {
                Room r = (Room) roomsIter.next();
                if (r.getRoomID() == room.getRoomID()) {
                    roomsIter.remove();
                    break;
                }
            }
        }

        if (rooms != null && rooms.size() > 0) {
            isRefresh = true;
            datas.addAll(rooms);
        }

        if (isRefresh) {
            Collections.sort(datas, comparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all content. A null list leaves the adapter empty but still notifies.
     */
    public void changeDatas(List<? extends ICircleHomeView> rooms) {
        datas.clear();
        if (rooms != null) datas.addAll(rooms);
        Collections.sort(datas, comparator);
        notifyDataSetChanged();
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

    /**
     * Recycles rows through the ViewHolder stored as the view tag, so child views are inflated and
     * looked up only for a new row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_circle_home, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindContentViews(holder, datas.get(position), position);
        return convertView;
    }

    private void bindContentViews(ViewHolder holder, ICircleHomeView data, int position) {
        ImageLoader.load(data.getPic(), holder.headImg, data.getDefaultPic());
        if (BasePushMsgBiz.hasNewMainTopic(data.getComparatorID())) {
            holder.imgUnreadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.imgUnreadPoint.setVisibility(View.GONE);
        }

        // A privacy value of 1 marks a private circle and appends the private label to the name.
        if (data.getPrivacy() == 1) {
            holder.nameText.setText(data.getName() + "(私密圈)");
        } else {
            holder.nameText.setText(data.getName());
        }

        if (TextUtils.isEmpty(data.getDetail())) holder.detailText.setVisibility(View.GONE);
        else {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(EmojiUtil.instances().transferEmoji(mContext, data.getDetail()));
        }

        String strDate = data.getDateString();
        if (TextUtils.isEmpty(strDate)) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(strDate);
        }

        boolean isGroupLast;
        int dataCnt = datas.size();
        // A row closes its group when it is the last row or the next row has a different header
        // ID. Example: header IDs [1, 1, 2] make rows 1 and 2 group-last and row 0 not.
        isGroupLast = dataCnt == 1 || position == dataCnt - 1 || (position + 1 < dataCnt && getHeaderId(position) != getHeaderId(position + 1));

        //仅在状态改变时才进行背景切换
        if (isGroupLast) {
            // A new holder starts with isGroupLast false, so a fresh non-last row keeps the
            // background from the inflated layout. On a recycled row, drawables are swapped only
            // when the state flips between the two cases.
            if (!holder.isGroupLast) holder.root.setBackgroundResource(R.drawable.selector_line_white_margin);
        } else {
            if (holder.isGroupLast)
                holder.root.setBackgroundResource(R.drawable.slt_border_bottom_padding10_solid_white);
        }
        holder.isGroupLast = isGroupLast;
    }

    /**
     * 获取本项所属分组ID
     */
    @Override
    public long getHeaderId(int position) {
        // Rows with equal values share one sticky header, and the comparator keeps them adjacent.
        return datas.get(position).getHeadId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder holder;
        if (convertView == null) {
            holder = new HeadViewHolder();
            convertView = inflater.inflate(R.layout.view_sticky_header_text_gray, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.section_text);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }

        // The header text is taken from the row at this position, so a group shows that row's head
        // title.
        holder.headerText.setText(datas.get(position).getHeadTitle());
        return convertView;
    }

    private class ViewHolder {
        public RoundImageView headImg;
        public TextView nameText;
        public TextView detailText;
        public ImageView imgUnreadPoint;
        public TextView tvTime;
        /**
         * Remembers which background this recycled row last received, for the swap check in
         * bindContentViews.
         */
        public boolean isGroupLast;
        public RelativeLayout root;

        public ViewHolder() {
            isGroupLast = false;
        }

        /**
         * 绑定内容布局中的控件
         */
        public void bindViews(View v) {
            root = (RelativeLayout) v.findViewById(com.coinsight.xyq.R.id.root);
            headImg = (RoundImageView) v.findViewById(com.coinsight.xyq.R.id.headImg);
            imgUnreadPoint = (ImageView) v.findViewById(R.id.img_unread_point);
            nameText = (TextView) v.findViewById(com.coinsight.xyq.R.id.name_text);
            detailText = (TextView) v.findViewById(R.id.detail_text);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    private class HeadViewHolder {
        public TextView headerText;
    }
}
