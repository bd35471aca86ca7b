/*
 * Shows circle posts as list rows kept sorted by the given comparator. The constructor,
 * changeDatas and addDatas copy the given rows into mDatas and sort it, and the latter two redraw
 * the list. getView makes one ViewHolder per inflated row view and refills it through bindValue.
 * The holder's praise button calls the server and, on success, flips the post's praise state and
 * count, then asks the adapter to redraw. getMinIdOfMinDate gives the paging point from the oldest
 * dated row.
 */
package ucux.app.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.components.HeadHolder;
import ucux.app.info.InfoHolder;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.session.Praise;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.blog.TopicWithRoom;
import ucux.frame.api.FBlogApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.DateComparator;
import ucux.impl.ICircleListView;

/**
 * Rows of circle posts (a user's posts, or the posts of a room), newest first by the given
 * comparator; each row shows the author, date, content and praise/comment counts.
 */
public class CircleListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Callers' lists are copied in and never held, so later changes to them do not reach the
     * adapter.
     */
    List<ICircleListView> mDatas = new ArrayList<>();
    int mType;
    /**
     * May be null; rows then keep the order in which they were added.
     */
    Comparator<DateComparator> mComparator;

    /**
     * Rows are {@link TopicWithRoom}: the room's name and picture head the row.
     */
    public boolean isShowTopicWithRoom = false;

    public CircleListAdapter(Context context, List<? extends ICircleListView> datas, int type,
                             Comparator<DateComparator> comparator) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mType = type;
        mComparator = comparator;
        // A null list leaves the adapter empty.
        if (datas != null) {
            mDatas.addAll(datas);
            sort();
        }
    }

    private void sort() {
        if (mComparator != null) {
            Collections.sort(mDatas, mComparator);
        }
    }

    public void changeDatas(List<? extends ICircleListView> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // The whole list is sorted again after each change, so an older page appended by addDatas
        // lands in its comparator place, not at the end.
        sort();
        notifyDataSetChanged();
    }

    /**
     * Duplicates are not filtered: a row given again appears twice.
     */
    public void addDatas(List<? extends ICircleListView> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        sort();
        notifyDataSetChanged();
    }

    /**
     * Id of the oldest row, where the next page continues; 0 when the list is empty.
     */
    public long getMinIdOfMinDate() {
        ICircleListView min = null;
        // The first row is taken even without a date, then any dated row replaces an undated one;
        // before() is strict, so ties keep the earlier row. For example, times [none, 3, 1] pick
        // the row at 3, then the row at 1.
        for (ICircleListView item : mDatas) {
            if (min == null || (item.getDate() != null
                    && (min.getDate() == null || item.getDate().before(min.getDate())))) {
                min = item;
            }
        }
        return min == null ? 0 : min.getPrimaryId();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the posts' primary ids.
        return mDatas.get(position).getPrimaryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled: the holder, its listeners and content holder are made only when a
        // view is inflated, and are reached through the view's tag afterwards.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_circle_list, parent, false);
            // Redraws the whole list so the row is bound again from the changed data.
            holder = new ViewHolder(new OnRefreshHolderListener() {
                @Override
                public void onRefreshHolder(ViewHolder holder, ICircleListView data) {
                    notifyDataSetChanged();
                }
            });
            holder.bindView(convertView);
            holder.contentHolder = new InfoHolder.InfoPBContentHolder(mInflater, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ICircleListView data = mDatas.get(position);
        bindValue(holder, data);
        // Only in room mode do TopicWithRoom rows hide the praise and comment counters.
        if (isShowTopicWithRoom && data instanceof TopicWithRoom) {
            holder.favCheck.setVisibility(View.GONE);
            holder.leavText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static and needing only the holder, so it uses no adapter state; content is bound only when
     * both the holder and the data provide it.
     */
    public static void bindValue(ViewHolder holder, ICircleListView data) {
        // The holder keeps the bound post so a praise click acts on the post the row shows now.
        holder.data = data;
        holder.setUID(data.getUID());
        ImageLoader.load(data.getPic(), holder.headImage, data.getDefaultPic());
        holder.headName.setText(data.getName());
        holder.dateText.setText(data.getDateString());
        holder.hotTagView.setVisibility(data.isHotArtical() ? View.VISIBLE : View.GONE);
        holder.favCheck.setText(String.valueOf(data.getFavCnt()));
        holder.favCheck.setSelected(data.getIsPraise());
        holder.leavText.setText(String.valueOf(data.getCmtCnt()));
        if (holder.contentHolder != null && data.getContent() != null) {
            holder.contentHolder.bindValue(data.getContent());
        }
    }

    public static class ViewHolder extends HeadHolder implements View.OnClickListener {
        public TextView dateText;
        public View hotTagView;
        public TextView favCheck;
        public TextView leavText;
        public View dividerView;
        public InfoHolder.InfoPBContentHolder contentHolder;
        ICircleListView data;
        /**
         * May be null; a praise success then changes the data without a redraw.
         */
        final OnRefreshHolderListener refreshListener;

        public ViewHolder(OnRefreshHolderListener refreshListener) {
            this.refreshListener = refreshListener;
        }

        public void bindView(View view) {
            headImage = (android.widget.ImageView) view.findViewById(R.id.user_pic);
            headName = (TextView) view.findViewById(R.id.user_name);
            dateText = (TextView) view.findViewById(R.id.date_text);
            hotTagView = view.findViewById(R.id.hot_tag_img);
            favCheck = (TextView) view.findViewById(R.id.zan_text);
            leavText = (TextView) view.findViewById(R.id.leave_text);
            dividerView = view.findViewById(R.id.divider_view);
            // HeadHolder handles head clicks; the praise text gets this holder's own listener.
            prepareHeadClickListener();
            favCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks other than praise go to HeadHolder's handling.
            if (v != favCheck) {
                super.onClick(v);
                return;
            }
            // Captured now because the view may be bound to another post before the reply comes,
            // and the result must apply to the post that was clicked.
            final ICircleListView item = data;
            if (item == null) return;
            final Context ctx = v.getContext();
            // The requested state is the opposite of what the post shows at click time, e.g. a
            // shown praise of true sends false.
            final boolean isPraise = !item.getIsPraise();
            // Requests on an io thread and delivers on the main thread, so the callbacks may touch
            // views.
            FBlogApi.setPraise(item.getPrimaryId(), isPraise)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Praise>() {
                        @Override
                        public void onError(Throwable e) {
                            AppUtil.showExceptionMsg(ctx, e);
                        }

                        @Override
                        public void onNext(Praise praise) {
                            // Only Topic rows change locally, and only while their state still
                            // differs, so a repeated reply for the same toggle does not count
                            // twice; e.g. a count of 5 becomes 6 on praise or 4 on unpraise.
                            if (item instanceof Topic && item.getIsPraise() != isPraise) {
                                ((Topic) item).setIsPraise(isPraise);
                                ((Topic) item).setPraiseCnt(item.getFavCnt() + (isPraise ? 1 : -1));
                            }
                            if (refreshListener != null) {
                                refreshListener.onRefreshHolder(ViewHolder.this, item);
                            }
                        }
                    });
        }
    }
}
