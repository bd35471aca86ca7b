/*
 * Feeds a pull-to-refresh ListView with either the praises or the comments of one info item,
 * holding both lists at once and rendering only the one chosen by adapterMode. Data arrives
 * through InfoApi requests started from the pull callbacks: a pull-down reloads from the start and
 * replaces the active list, while a pull-up asks for entries after the last loaded ID and appends
 * them. Every change re-sorts the list with ComparatorManager.dateComparator. A response updates
 * its own list whatever is on screen, but it finishes the refresh indicator and redraws only when
 * its mode still matches adapterMode. Two view holders bind rows, and comment rows carry an image
 * grid that opens an image viewer.
 */
package ucux.app.info.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ms.view.ExpandedGridView;
import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.components.HeadHolder;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.contact.detail.DetailType;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.content.ImageContent;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.frame.api.InfoApi;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.lib.util.DateFormater;

public class InfoDetailAdapter extends BaseAdapter {
    /**
     * Last pull mode chosen for each list. Set to BOTH after a reload, or to PULL_FROM_START when
     * a pull-up returns a short page.
     */
    PullToRefreshBase.Mode commentMode = PullToRefreshBase.Mode.BOTH,
            praseMode = PullToRefreshBase.Mode.BOTH;
    /**
     * Become true once a successful response has loaded that list, so isAdapterModeRefreshed can
     * report whether a tab still needs its first load.
     */
    boolean isZanInitial = false,
            isCommentInitial = false;

    InfoDetaiAdapterMode adapterMode;
    List<Comment> comments;
    List<Praise> zanMembers;
    Context mContext;
    long gid;
    long infoId;

    /**
     * Starts in Comment mode with empty lists, so getCount returns 0 until data is set.
     */
    public InfoDetailAdapter(Context mContext, long gid, long infoId) {
        this.mContext = mContext;
        comments = new ArrayList<>();
        zanMembers = new ArrayList<>();
        adapterMode = InfoDetaiAdapterMode.Comment;
        this.gid = gid;
        this.infoId = infoId;
    }

    public InfoDetaiAdapterMode getAdapterMode() {
        return adapterMode;
    }


    /**
     * Redraws only on a real change, since rows, count and view type all depend on the mode.
     */
    public void setAdapterMode(InfoDetaiAdapterMode adapterMode) {
        if (this.adapterMode != adapterMode) {
            this.adapterMode = adapterMode;
            this.notifyDataSetChanged();
        }
    }

    public boolean isZanInitial() {
        return isZanInitial;
    }

    public boolean isCommentInitial() {
        return isCommentInitial;
    }

    /**
     * Any mode other than Zan or Comment, including null, reports false.
     */
    public boolean isAdapterModeRefreshed(InfoDetaiAdapterMode mode) {
        if (mode == InfoDetaiAdapterMode.Zan) {
            return isZanInitial;
        } else if (mode == InfoDetaiAdapterMode.Comment) {
            return isCommentInitial;
        }
        return false;
    }

    @Override
    public int getCount() {
        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            return zanMembers.size();
        } else
            return comments.size();
    }

    @Override
    public Object getItem(int position) {
        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            return zanMembers.get(position);
        } else
            return comments.get(position);
    }

    /**
     * Relies on Comment equality inside List.remove; when nothing matches, the list is unchanged
     * but the view is still redrawn.
     */
    public void removeComment(Comment comment) {
        comments.remove(comment);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    /**
     * The mode is read on each call, so count, item and view always come from the same list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            return getZanView(position, convertView, parent);
        } else {
            return getCommentView(position, convertView, parent);
        }
    }

    private View getZanView(int position, View convertView, ViewGroup parent) {
        ZanHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout's size parameters are not applied from
            // a container.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_2_text_left_right, null);
            holder = new ZanHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZanHolder) convertView.getTag();
        }

        holder.bindValue(zanMembers.get(position));
        return convertView;
    }

    /**
     * 评论列表
     */
    private View getCommentView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_info_comment, null);
            holder = new CommentHolder();
            holder.bindViews(convertView);
            // The hosting Context must implement View.OnClickListener, or this cast throws
            // ClassCastException. The listener can find the clicked comment through the tag that
            // bindValue puts on ivLeave.
            holder.ivLeave.setOnClickListener((View.OnClickListener) mContext);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        holder.bindValue(comments.get(position));

        return convertView;
    }

    /**
     * Returns 0 for Zan and 1 for Comment. With getViewTypeCount at 2, the ListView recycles rows
     * only within the same type, so the ZanHolder and CommentHolder casts on convertView never
     * receive the other layout after a mode switch.
     */
    @Override
    public int getItemViewType(int position) {
        return adapterMode.getValue();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The new comment goes first, but the sort that follows decides its final place. The list
     * redraws only if comments are on screen; otherwise the change shows on the next mode switch.
     */
    public void addNewComment(Comment info) {
        if (comments.size() == 0) {
            comments.add(info);
        } else
            comments.add(0, info);

        if (comments.size() >= 2)
            Collections.sort(comments, ComparatorManager.dateComparator);
        if (adapterMode == InfoDetaiAdapterMode.Comment)
            notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list object itself, so later adds and sorts change that same list. It
     * does not notify; the request callbacks redraw through checkRequestSuccessedEndState.
     */
    public void setCommentBeans(List<Comment> list) {
        this.comments = list == null ? new ArrayList<Comment>() : list;
        if (this.comments.size() >= 2)
            Collections.sort(this.comments, ComparatorManager.dateComparator);
    }

    /**
     * A null or empty page leaves the list untouched.
     */
    public void addCommentBeans(List<Comment> list) {
        if (list != null && list.size() != 0) {
            this.comments.addAll(list);
            if (this.comments.size() >= 2)
                Collections.sort(comments, ComparatorManager.dateComparator);
        }
    }


    /**
     * Mirrors addNewComment for praises and redraws only in Zan mode.
     */
    public void addNewPrase(Praise info) {
        if (zanMembers.size() == 0) {
            zanMembers.add(info);
        } else
            zanMembers.add(0, info);

        if (zanMembers.size() >= 2)
            Collections.sort(zanMembers, ComparatorManager.dateComparator);
        if (adapterMode == InfoDetaiAdapterMode.Zan)
            notifyDataSetChanged();
    }

    /**
     * Matches by praise ID rather than by object and removes only the first match. Nothing is
     * redrawn when no entry matches.
     */
    public void removePrase(Praise prase) {
        if (prase != null && zanMembers.size() != 0) {
            boolean needRefresh=false;
            for (Iterator<Praise> iterator = zanMembers.iterator(); iterator.hasNext(); ) {
                Praise member = iterator.next();
                if(prase.getPraiseID()==member.getPraiseID()) {
                    iterator.remove();
                    needRefresh=true;
                    break;
                }
            }

            if(needRefresh) {
                if (zanMembers.size() >= 2)
                    Collections.sort(zanMembers, ComparatorManager.dateComparator);

                if (adapterMode == InfoDetaiAdapterMode.Zan)
                    notifyDataSetChanged();
            }
        }
    }


    /**
     * Same contract as setCommentBeans: the passed list is kept and sorted in place, and no
     * notification is sent.
     */
    public void setPraseBeans(List<Praise> list) {
        this.zanMembers = list == null ? new ArrayList<Praise>() : list;
        if (this.zanMembers.size() >= 2)
            Collections.sort(this.zanMembers, ComparatorManager.dateComparator);
    }

    public void addPraseBeans(List<Praise> list) {
        if (list != null && list.size() != 0) {
            this.zanMembers.addAll(list);
            if (this.zanMembers.size() >= 2)
                Collections.sort(zanMembers, ComparatorManager.dateComparator);
        }
    }

    /**
     * Without a network, no request is sent: after 800 ms it shows a no-connection toast and ends
     * the refresh. Otherwise it reloads only the list of the current mode.
     */
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (!Util_deviceKt.isNetworkConnected(refreshView.getContext())) {
            UXApp.instance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showTostMsg(refreshView.getContext(), "当前无网络连接，请检查您的网络设置。");
                    refreshView.onRefreshComplete();
                }
            }, 800);
            return;
        }

        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            onPrasePullDownToRefresh(refreshView);
        } else if (adapterMode == InfoDetaiAdapterMode.Comment) {
            onCommentPullDownToRefresh(refreshView);
        }
    }

    /**
     * Takes the ID of the last praise in the sorted list, or 0 when none are loaded. A pull-up
     * sends this ID as its paging cursor.
     */
    private long getMaxPraiseId() {
        if (zanMembers == null || zanMembers.size() == 0) {
            return 0;
        } else {
            Praise lastOne = zanMembers.get(zanMembers.size() - 1);
            return lastOne.getPraiseID();
        }
    }

    /**
     * Passing 0 asks for the first page. A success replaces the whole list, turns pull-up back on
     * with BOTH, and invalidates the view, since the old rows no longer apply.
     */
    public void onPrasePullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        InfoApi.getInfoPraises(infoId, 0)
                .compose(new ApiScheduler<List<Praise>>())
                .subscribe(new DefaultSubscriber<List<Praise>>() {
                    @Override
                    public void onError(Throwable e) {
                        checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Zan, e);
                    }

                    @Override
                    public void onNext(List<Praise> praises) {
                        isZanInitial = true;
                        setPraseBeans(praises);
                        praseMode = PullToRefreshBase.Mode.BOTH;
                        checkRequestSuccessedEndState(refreshView, InfoDetaiAdapterMode.Zan, praseMode, true);
                    }
                });
    }

    /**
     * Same as the praise reload. In onNext, the parameter named comments shadows the field, and
     * setCommentBeans stores it as the new field value.
     */
    public void onCommentPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        InfoApi.getCommentList(infoId, 0)
                .compose(new ApiScheduler<List<Comment>>())
                .subscribe(new DefaultSubscriber<List<Comment>>() {
                    @Override
                    public void onError(Throwable e) {
                        checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Comment, e);
                    }

                    @Override
                    public void onNext(List<Comment> comments) {
                        isCommentInitial = true;
                        setCommentBeans(comments);
                        commentMode = PullToRefreshBase.Mode.BOTH;
                        checkRequestSuccessedEndState(refreshView, InfoDetaiAdapterMode.Comment, commentMode, true);
                    }
                });
    }

    /**
     * When the user has switched modes during the request, the data is already stored but the
     * refresh view and list are left alone. isNotifyDataSetInvalidate picks
     * notifyDataSetInvalidated for full reloads and notifyDataSetChanged for appended pages.
     */
    private void checkRequestSuccessedEndState(PullToRefreshBase<ListView> refreshView, InfoDetaiAdapterMode mode, PullToRefreshBase.Mode refreshMode, boolean isNotifyDataSetInvalidate) {
        if (adapterMode == mode) {
            refreshView.onRefreshComplete();
            refreshView.setMode(refreshMode);
            if (isNotifyDataSetInvalidate)
                notifyDataSetInvalidated();
            else
                notifyDataSetChanged();
        }
    }

    /**
     * Errors for a list that is not on screen are dropped silently. Any exception raised while
     * ending the refresh or showing the toast is caught and printed.
     */
    private void checkRequestFailedEndState(PullToRefreshBase<ListView> refreshView, InfoDetaiAdapterMode mode, Throwable e) {
        try {
            if (adapterMode == mode) {
                refreshView.onRefreshComplete();
                AppUtil.showTostMsg(refreshView.getContext(), e);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Same network check as the pull-down, except that exceptions inside the delayed task are
     * swallowed.
     */
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (!Util_deviceKt.isNetworkConnected(refreshView.getContext())) {
            UXApp.instance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtil.showTostMsg(refreshView.getContext(), "当前无网络连接，请检查您的网络设置。");
                        refreshView.onRefreshComplete();
                    } catch (Exception e) {
                    }
                }
            }, 800);
            return;
        }

        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            onPrasePullUpToRefresh(refreshView);
        } else if (adapterMode == InfoDetaiAdapterMode.Comment) {
            onCommentePullUpToRefresh(refreshView);
        }
    }

    /**
     * Sends the last praise's ID so the server returns the next page. Unlike the comment pull-up,
     * this path does not set isZanInitial.
     */
    public void onPrasePullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        InfoApi.getInfoPraises(infoId, getMaxPraiseId())
                .compose(new ApiScheduler<List<Praise>>())
                .subscribe(new DefaultSubscriber<List<Praise>>() {
                    @Override
                    public void onError(Throwable e) {
                        checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Zan, e);
                    }

                    @Override
                    public void onNext(List<Praise> praises) {
                        addPraseBeans(praises);

                        //根据返回条数决定是否还能上拉加载
                        if (praises != null && praises.size() >= 20) {
                            praseMode = PullToRefreshBase.Mode.BOTH;
                        } else {
                            praseMode = PullToRefreshBase.Mode.PULL_FROM_START;
                        }

                        checkRequestSuccessedEndState(refreshView, InfoDetaiAdapterMode.Zan, praseMode, false);
                    }
                });
    }

    public void onCommentePullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Uses the last comment's ID as the cursor, or 0 when the list is empty, so an empty list
        // behaves like a reload that appends.
        long minId = 0;
        if (comments.size() > 0) {
            minId = comments.get(comments.size() - 1).getCommID();
        }
        InfoApi.getCommentList(infoId, minId)
                .compose(new ApiScheduler<List<Comment>>())
                .subscribe(new DefaultSubscriber<List<Comment>>() {
                    @Override
                    public void onError(Throwable e) {
                        checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Comment, e);
                    }

                    @Override
                    public void onNext(List<Comment> comments) {
                        isCommentInitial = true;
                        addCommentBeans(comments);

                        if (comments != null && comments.size() >= 20) {
                            commentMode = PullToRefreshBase.Mode.BOTH;
                        } else {
                            commentMode = PullToRefreshBase.Mode.PULL_FROM_START;
                        }

                        checkRequestSuccessedEndState(refreshView, InfoDetaiAdapterMode.Comment, commentMode, false);
                    }
                });
    }


    /**
     * Each value doubles as the ListView view type, so every value must stay between 0 and
     * getViewTypeCount() minus 1.
     */
    public enum InfoDetaiAdapterMode {
        Zan(0),
        Comment(1);

        int value;

        InfoDetaiAdapterMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 点赞列表
     */
    private static class ZanHolder extends HeadHolder {
        /**
         * Holds the formatted praise date.
         */
        public TextView tvRight; //日期

        /**
         * Looks up the head views before prepareHeadClickListener and setDetailScanType run, since
         * those HeadHolder calls come after the fields are assigned.
         */
        public void bindViews(View v) {
            headImage = (RoundImageView) v.findViewById(R.id.img_left);
            headName = (TextView) v.findViewById(R.id.tv_left);
            prepareHeadClickListener();
            setDetailScanType(DetailType.Info);
            tvRight = (TextView) v.findViewById(R.id.tv_right);
        }

        @Override
        protected boolean isCheckAuth() {
            return true;
        }

        /**
         * setUID and setGID run on every bind, so a recycled row carries the identity of the
         * praise it now shows.
         */
        public void bindValue(Praise bean) {
            setUID(bean.getUID());
            setGID(bean.getGID());
            ImageLoader.loadProfile(bean.getUPic(), headImage);
            headName.setText(bean.getUName());
            tvRight.setText(DateFormater.toFriendlyString(bean.getDate()));
        }
    }

    /**
     * 评论列表
     */
    private class CommentHolder extends HeadHolder implements AdapterView.OnItemClickListener {
        public ImageView ivLeave;
        public TextView tvDate;
        public UxLinkFixedTextView lftvContent;
        public ExpandedGridView igvGrid;
        /**
         * The side length passed to InfoImageAdapter, computed once per row layout in bindViews.
         */
        int itemWidth;
        /**
         * Created on the first bind that has images, then reused with setDatas so a recycled row
         * shows the current comment's images.
         */
        InfoHolder.InfoImageAdapter adapter;

        public void bindViews(View v) {
            headImage = (RoundImageView) v.findViewById(R.id.riv_head);
            headName = (TextView) v.findViewById(R.id.tv_name);
            prepareHeadClickListener();
            setDetailScanType(DetailType.Info);

            tvDate = (TextView) v.findViewById(R.id.tv_date);
            lftvContent = (UxLinkFixedTextView) v.findViewById(R.id.lftv_content);
            igvGrid = (ExpandedGridView) v.findViewById(R.id.igv_grid);

            //宽为手机分辨率的2/3
            int colum = 3;
            // Screens with densityDpi of 240 or more get 4 columns instead of 3.
            if (mContext.getResources().getDisplayMetrics().densityDpi >= 240)
                colum = 4;

            // Example: widthPixels 1080 gives width 720. At densityDpi 480, colum is 4, so
            // itemWidth is (720 - 48) / 4 = 168.
            int width = 2 * mContext.getResources().getDisplayMetrics().widthPixels / 3;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) igvGrid.getLayoutParams();
            lp.width = width;
            igvGrid.setLayoutParams(lp);
            igvGrid.setNumColumns(colum);
            igvGrid.setOnItemClickListener(this);
            igvGrid.setHorizontalSpacing(8);
            igvGrid.setVerticalSpacing(8);
            itemWidth = (width - 48) / colum;
            ivLeave = (ImageView) v.findViewById(R.id.iv_leave);
        }

        @Override
        protected boolean isCheckAuth() {
            return true;
        }

        public void bindValue(Comment bean) {
            setUID(bean.getUID());
            setGID(bean.getGID());
            ImageLoader.loadProfile(bean.getUPic(), headImage);
            // Tags the Comment on the leave icon so the Context's click listener knows which
            // comment was tapped.
            ivLeave.setTag(bean);
            headName.setText(bean.getUName());
            tvDate.setText(DateFormater.toFriendlyString(bean.getDate()));
            // Expects getInfoCmtContent to be non-null, since both the description and the image
            // list are read from it.
            lftvContent.setText(EmojiUtil.instances().transferEmoji(lftvContent.getContext(), bean.getInfoCmtContent().getDesc()));

            List<ImageContent> list = bean.getInfoCmtContent().getImageList();
            if (list != null && list.size() > 0) {
                if (adapter == null) {
                    adapter = new InfoHolder.InfoImageAdapter(mContext, list, itemWidth);
                    igvGrid.setAdapter(adapter);
                } else {
                    adapter.setDatas(list);
                }
            } else {
                // A comment without images clears any grid data left over from a recycled row. If
                // no adapter was ever created, the grid simply has none.
                if (adapter != null) {
                    adapter.clear();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Building the viewer data or starting the viewer can throw; the exception is shown as
            // a message instead of crashing.
            try {
                ScanEntity scanEntity = getScanEntity(position);
                PBIntentUtl.runImageScan(view.getContext(), scanEntity);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(view.getContext(), e);
            }
        }

        //具体到事件图片详情
        private ScanEntity getScanEntity(int position) {
            // Opens the viewer at the tapped image with deletion turned off and a single save
            // action. Clicks come only from a grid whose adapter is set, so adapter is non-null
            // here.
            ScanEntity scanEntity = new ScanEntity();
            scanEntity.setFirstPosition(position);
            scanEntity.setCanDel(false);

            List<String> actions = new ArrayList<>();
            actions.add("保存图片到本地");
            scanEntity.setActions(actions);

            List<ScanItem> items = new ArrayList<>(adapter.getCount());

            for (ImageContent img : adapter.getDatas()) {
                // Each image becomes one viewer item with a placeholder drawable, its thumbnail
                // URL and its large-image URL, in grid order, so position lines up with the tapped
                // cell.
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
            }
            scanEntity.setItems(items);

            return scanEntity;
        }
    }
}
