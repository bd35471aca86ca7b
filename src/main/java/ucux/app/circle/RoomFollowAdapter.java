/*
 * Backs a sticky-header, letter-indexed list of a room's followers. When the viewer is an admin,
 * each row has a swipe menu with a status toggle and a removal button. Rows enter through
 * setDatas, which copies and sorts them by PY code, or through addDatas and addItem, which append.
 * Each change rebuilds the section arrays and header map in resetSectonIndexAndLetters, and the
 * header, section and indexer methods read those. Row buttons carry their ViewHolder as a tag so
 * onClick can find the follower by position and call the API. The swipe delegate callbacks close
 * the previously opened menu when another row starts to open or is touched.
 */
package ucux.app.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.LuoSwipeItemLayout;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.blog.Follow;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;

public class RoomFollowAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener, LuoSwipeItemLayout.BGASwipeItemLayoutDelegate {

    /**
     * Compares PY codes with String.compareTo, so ordering is by character code and uppercase
     * sorts before lowercase.
     */
    private Comparator<Follow> myComparator = new Comparator<Follow>() {

        @Override
        public int compare(Follow lhs, Follow rhs) {
            return lhs.getPYCode().compareTo(rhs.getPYCode());
        }
    };
    /**
     * Called by addDatas, removeItem and addItem, and by setDatas when isNotify is true. It must
     * be non-null whenever those calls fire it.
     */
    public interface IDataChangedObserver {
        void onDataChanged();
    }

    private int topPadding;

    LayoutInflater mInflater;
    /**
     * For each section, the position of its last row. Rebuilt together with the other section
     * arrays.
     */
    private int[] lastGroupIndexArray;
    /**
     * Start position of each section, in ascending order.
     */
    private int[] sectionIndexArray;
    /**
     * First char of each section, at the same index as its entry in sectionIndexArray; getSections
     * returns this array.
     */
    private String[] sectionLetterArray;
    /**
     * Maps a first char to the start position of its section. getHeaderId uses that position as
     * the header ID.
     */
    private HashMap<String, Integer> indexMap;
    List<Follow> datas;
    long roomId;
    boolean isAdmin;

    private IDataChangedObserver dataChangedObserver;

    public RoomFollowAdapter(Context context, long rid, IDataChangedObserver dataObserver, boolean isAdmin) {
        this(context, new ArrayList<Follow>(), rid, dataObserver, isAdmin);
    }

    public RoomFollowAdapter(Context context, List<Follow> datas,
                             long rid, IDataChangedObserver dataObserver, boolean isAdmin) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The adapter keeps its own list, so sorting and clearing never change the list a caller
        // passes in.
        this.datas = new ArrayList<>();

        topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
        roomId = rid;
        dataChangedObserver = dataObserver;
        this.isAdmin = isAdmin;

        // Passing false keeps the observer from firing during construction.
        setDatas(datas, false);
    }

    /**
     * Replaces all rows with a copy of the given list, sorts it, rebuilds the sections and
     * redraws. The observer is called only when isNotify is true.
     */
    public void setDatas(List<Follow> datas, boolean isNotify) {
        this.datas.clear();
        if (datas == null) datas = new ArrayList<>();
        this.datas.addAll(datas);
        // Sorting must come before indexing, because a section is a run of consecutive rows with
        // an equal first char.
        if (this.datas.size() > 1)
            Collections.sort(this.datas, myComparator);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();

        if (isNotify)
            dataChangedObserver.onDataChanged();
    }

    /**
     * Appends without sorting, so new followers land at the end. For example, adding a B row to
     * first chars A,C,D gives the sections A,C,D,B.
     */
    public void addDatas(List<Follow> datas) {
        if (datas == null || datas.size() == 0)
            return;
        this.datas.addAll(datas);
        notifyDataSetChanged();
        resetSectonIndexAndLetters();

        dataChangedObserver.onDataChanged();
    }

    /**
     * List.remove matches by equals. The sections are rebuilt and the observer notified only when
     * a row was actually removed, and the return value tells whether one was.
     */
    public boolean removeItem(Follow follow) {
        boolean isExcute = false;
        if (datas == null || datas.size() == 0)
            return isExcute;
        isExcute = this.datas.remove(follow);
        if (isExcute) {
            resetSectonIndexAndLetters();

            dataChangedObserver.onDataChanged();
            notifyDataSetChanged();
        }
        return isExcute;
    }

    /**
     * Appended unsorted like addDatas, and the list is told to redraw at once.
     */
    public void addItem(Follow follow){
        datas.add(follow);
        resetSectonIndexAndLetters();
        notifyDataSetChanged();
        dataChangedObserver.onDataChanged();
    }

    /**
     * Returns the live array rather than a copy. Each rebuild replaces the array instead of
     * changing it.
     */
    public int[] getmSectionIndices() {
        return sectionIndexArray;
    }

    public String[] getmSectionLetters() {
        return sectionLetterArray;
    }

    /**
     * Returns the internal list itself. Changes made through it do not rebuild the sections.
     */
    public List<Follow> getDatas() {
        return this.datas;
    }

    /**
     * Walks the rows once and records each position where the first char changes. For example,
     * first chars A,A,B,C,C give section starts 0,2,3, letters A,B,C and last-row positions 1,2,4.
     */
    private void resetSectonIndexAndLetters() {
        if (datas.size() == 0) {
            lastGroupIndexArray = new int[0];
            sectionIndexArray=new int[0];
            sectionLetterArray=new String[0];
        } else {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            String lastFirstChar = datas.get(0).getFirstChar();
            sectionIndices.add(0);
            for (int i = 1; i < datas.size(); i++) {
                String mChar = datas.get(i).getFirstChar();
                // Uses equals, so getFirstChar must not return null for any row after the first.
                if (!mChar.equals(lastFirstChar)) {
                    lastFirstChar = mChar;
                    sectionIndices.add(i);
                }
            }
            lastGroupIndexArray=new int[sectionIndices.size()];
            indexMap=new HashMap<>(sectionIndices.size());
            sectionIndexArray = new int[sectionIndices.size()];
            sectionLetterArray = new String[sectionIndices.size()];
            int mIndex;
            for (int i = 0; i < sectionIndices.size(); i++) {
                mIndex=sectionIndices.get(i);
                sectionIndexArray[i] =mIndex;
                sectionLetterArray[i] = datas.get(mIndex).getFirstChar();
                // When the same char starts two sections, the later start overwrites the earlier
                // one.
                indexMap.put(datas.get(mIndex).getFirstChar(),mIndex);
                if(i>0){
                    // Each section ends one row before the next section starts. The final section
                    // is closed after the loop at the last row.
                    lastGroupIndexArray[i-1]=mIndex-1;
                }
            }
            lastGroupIndexArray[sectionIndices.size()-1]=datas.size()-1;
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
        // The position doubles as the row ID, so IDs change whenever rows are sorted or removed.
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderHolder holder = null;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.view_sticky_header_text_gray, null);
            convertView.setTag(holder);
            holder.headerText = (TextView) convertView.findViewById(R.id.section_text);

        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The header shows the row's own first char, which is its section's letter.
        holder.headerText.setText(datas.get(position).getFirstChar());

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_icon_text_swipe_menu2, null);
            holder = new ViewHolder();
            holder.bindView(convertView);
            // Menu visibility is set only when the row is inflated. This holds for reused rows
            // because isAdmin is fixed for the adapter's lifetime.
            if (isAdmin)
                holder.swipLayout.setVisibility(View.VISIBLE);
            else
                holder.swipLayout.setVisibility(View.GONE);
            // Both buttons use the adapter as their listener; bindView tags each one with this
            // holder so onClick can recover the row position.
            holder.forbidView.setOnClickListener(this);
            holder.deleteView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bindValue refreshes the stored position that the button handlers read later.
        holder.bindValue(datas.get(position), position);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionLetterArray;
    }

    //根据分区索引获取该分区第一项的位置
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indices are clamped. With starts 0,2,3, index 5 clamps to 2 and returns 3,
        // and index -1 clamps to 0 and returns 0.
        if (sectionIndexArray.length == 0)
            return 0;
        if (sectionIndex >= sectionIndexArray.length) {
            sectionIndex = sectionIndexArray.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndexArray[sectionIndex];
    }

    //根据ListView的当前位置获取所在分区的索引
    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than the position. With starts 0,2,3,
        // position 1 gives 0 and position 3 falls through to 2; empty arrays give -1.
        for (int index = 0; index < sectionIndexArray.length; index++) {
            if (position < sectionIndexArray[index]) {
                return index - 1;
            }
        }
        return sectionIndexArray.length - 1;
    }

    @Override
    public long getHeaderId(int position) {
        // The ID is the start position of the row's section, so rows in one section share a
        // header; a row in the section starting at 2 gets ID 2. A char missing from indexMap gets
        // 0.
        String key=datas.get(position).getFirstChar();
        return indexMap.containsKey(key)?indexMap.get(key):0;
    }

    private static class HeaderHolder {
        public TextView headerText;
    }

    /**
     * Empties the rows and section arrays and redraws without calling the observer.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
            sectionIndexArray = new int[0];
            sectionLetterArray=new String[0];
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views and also listens for clicks on the row body, where a tap closes an
     * open menu.
     */
    private class ViewHolder implements View.OnClickListener {
        public ImageView headImg;
        public TextView nameView;
        public TextView forbidView;
        public TextView deleteView;
        public LuoSwipeItemLayout swipItem;
        public RelativeLayout swipLayout;
        public int position;

        public void bindView(View view) {
            swipLayout = (RelativeLayout) view.findViewById(R.id.lot_swipe_menu);
            swipItem = (LuoSwipeItemLayout) view.findViewById(R.id.sw_layout);
            forbidView = (TextView) view.findViewById(R.id.tv_out_admin);
            deleteView = (TextView) view.findViewById(R.id.tv_del_admin);
            nameView = (TextView) view.findViewById(R.id.nameTxt);
            headImg = (ImageView) view.findViewById(R.id.iconImgV);

            swipItem.setOnClickListener(this);
            swipItem.setCloseWhenOpenClick(true);
            // The adapter is the swipe delegate for every row, so it can track the open menu
            // across rows.
            swipItem.setDelegate(RoomFollowAdapter.this);
            forbidView.setTag(this);
            deleteView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (swipItem.isOpened()) {
                swipItem.close();
            }
        }

        public void bindValue(Follow follow, int position) {

            this.position = position;

            // A reused row's menu is closed so it is not shown open for a different follower.
            if (swipItem.isOpened()) {
                swipItem.close();
            }

            ImageLoader.loadProfile(follow.getUPic(), headImg);
            nameView.setText(follow.getUName());
            // The toggle button's text depends only on whether the status is -2.
            if (follow.getStatus() == -2)
                forbidView.setText("取消禁言");
            else
                forbidView.setText("禁言");
        }
    }

    Context context;

    /**
     * Dispatches on the button ID. Exceptions from either handler are reported rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.tv_out_admin) {
                switchForbidAsync(v);
            } else if (v.getId() == R.id.tv_del_admin) {
                delFollowAsync(v);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(context, e);
        }
    }

    /**
     * The old status is kept so it can be restored if the request fails.
     */
    private void switchForbidAsync(View v) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Follow follow = (Follow) getItem(holder.position);
        // A follower flagged as executing is skipped, so no request is sent for it.
        if (follow.isExcuting()) {
            return;
        }

        holder.swipItem.closeWithAnim();

        final int status = follow.getStatus();
        // The status flips locally before the request: -2 becomes 1 and any other value becomes
        // -2.
        if (follow.getStatus() == -2) {
            follow.setStatus(1);
        } else {
            follow.setStatus(-2);
        }

        // The API receives whether the new status is -2. For example, status 1 becomes -2, so
        // isChange is true; status -2 becomes 1, so isChange is false.
        boolean isChange = follow.getStatus() == -2;
        FBlogApi.forbidUser(roomId, follow.getUID(), isChange)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        asShowLoading(context, "正在处理...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败时还原状态
                        follow.setStatus(status);
                        // The old status decides which of the two error texts is shown.
                        if (status == -2) {
                            AppUtil.toError(getDialog(), "取消禁言失败：" + ExceptionUtil.getMessage(e));
                        } else {
                            AppUtil.toError(getDialog(), "禁言失败：" + ExceptionUtil.getMessage(e));
                        }

                    }
                    @Override
                    public void onNext(Object o) {
                        asHideDialog();
                        // Redrawing makes the button text match the status already set before the
                        // request.
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Removes a follower on the server and, on success, from the list through removeItem, which
     * rebuilds the sections and notifies the observer.
     */
    private void delFollowAsync(View v) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The follower is looked up by position now. removeItem later matches by equals, so it
        // removes this follower even if positions have shifted in the meantime.
        final Follow follow = (Follow) getItem(holder.position);
        holder.swipItem.closeWithAnim();

        FBlogApi.delFollow(roomId, follow.getUID())
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        asShowLoading(context, "正在删除...");
                    }

                    @Override
                    public void onNext(Object o) {
                        removeItem(follow);
                        asHideDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        asToErrorDialog(e);
                    }
                });
    }

    /**
     * The last row whose menu opened; it is cleared when that same row closes.
     */
    LuoSwipeItemLayout lastOperndItemLayout = null;

    @Override
    public void onBGASwipeItemLayoutOpened(LuoSwipeItemLayout swipeItemLayout) {
        lastOperndItemLayout = swipeItemLayout;
    }

    @Override
    public void onBGASwipeItemLayoutClosed(LuoSwipeItemLayout swipeItemLayout) {
        if (swipeItemLayout == lastOperndItemLayout) {
            lastOperndItemLayout = null;
        }
    }

    @Override
    public void onBGASwipeItemLayoutStartOpen(LuoSwipeItemLayout swipeItemLayout) {
        // Before a new menu opens, the previously opened one is closed with animation.
        if (lastOperndItemLayout != null && lastOperndItemLayout.isOpened()) {
            lastOperndItemLayout.closeWithAnim();
        }
    }

    @Override
    public void onBGASwipeItemLayoutTouch(LuoSwipeItemLayout swipeItemLayout) {
        // Touching a different row closes the open menu; touching the open row itself leaves it
        // open.
        if (lastOperndItemLayout != null && lastOperndItemLayout != swipeItemLayout && lastOperndItemLayout.isOpened()) {
            lastOperndItemLayout.closeWithAnim();
        }
    }
}
