/*
 * Adapter that holds a group's Info items, newest first by comparator id, and binds each one to a
 * row. A row shows the author, time, recipients, sign status, level badge, comment count, praise
 * and favourite toggles, and the content. The activity drives all changes: changeBeans replaces
 * and re-sorts, addBeans appends and re-sorts, and the single-item methods match on info id and
 * notify a full data change. A praise or favourite toggle updates the Info and the row at once,
 * then sends the change to the server and undoes both if the request fails. Each view's tag is
 * checked so a recycled row is only touched while it still shows the same item.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.LeftDrawableCenterButton;
import ms.view.LeftDrawableCenterCheckBox;
import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import ucux.app.components.HeadClickHelper;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.DetailType;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.Praise;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;

public class InfoListAdapter extends BaseRecyclerAdapter<Info, RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;

    /**
     * Puts the higher comparator id first and returns 0 for equal ids. It also returns 0 when
     * reading an id throws, so a sort is not aborted.
     */
    private final Comparator<Info> ID_DESC_COMPARATOR = new Comparator<Info>() {
        @Override
        public int compare(Info lhs, Info rhs) {
            try {
                return lhs.getComparatorID() > rhs.getComparatorID() ? -1 : (lhs.getComparatorID() == rhs.getComparatorID()) ? 0 : 1;
            }catch (Exception e){
                return 0;
            }
        }
    };

    public InfoListAdapter(Context context, long gid) {
        this(context, new ArrayList<Info>(), gid);
    }

    /**
     * A non-empty initial list is sorted in place, which reorders the caller's list, before it is
     * passed to refreshList. A null or empty list is not passed on.
     */
    public InfoListAdapter(Context context, List<Info> datas, long gid) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.gid = gid;
        if (!Util_collectionKt.isNullOrEmpty(datas)) {
            Collections.sort(datas,ComparatorManager.ID_DESC_COMPARATOR);
            refreshList(datas, false);
        }
    }

    long gid;

    /**
     * Copies the first 20 items, or all items when there are 20 or fewer. For example, 35 items
     * give indexes 0 to 19. The result is always a new list, and it is empty when there is no
     * data.
     */
    List<Info> getOneTopPage() {
        List<Info> results = new ArrayList<>(20);
        if (getData().size() > 20) {
            for (int i=0;i<20;i++) {
                results.add(getData().get(i));
            }
        }else {
            for (Info topic : getData()){
                results.add(topic);
            }
        }

        return results;
    }

    /**
     * New items go to index 0 to match the newest-first order; a null info is ignored and nothing
     * is notified.
     */
    void addItemInFirstIndex(Info info) {
        if (info != null) {
            if (getData().size() == 0) {
                getData().add(info);
            } else {
                getData().add(0,info);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Under the descending sort the last item is the oldest, so its info id is the cursor for the
     * next page; an empty list gives 0.
     */
    long getMinId(){
        return getData().size() == 0 ? 0 : getData().get(getData().size() - 1).getInfoID();
    }

    /**
     * Replaces only the first item whose info id matches; an unmatched id leaves the list and the
     * view untouched.
     */
    void changeBean(Info info) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getInfoID() == info.getInfoID()) {
                getData().set(i, info);
                notifyDataSetChanged();
                break;
            }
        }
    }

    void deleteBean(Info info) {
        if (info == null)
            return;
        // Removing inside the for-each works here only because the loop breaks right after, so the
        // iterator is never advanced past the change.
        for(Info info1 : getData()){
            if (info1.getInfoID() == info.getInfoID()) {
                getData().remove(info1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the data with the new page and re-sorts it newest first.
     */
    void changeBeans(List<Info> datas) {
        refreshListAndSort(datas, true, ID_DESC_COMPARATOR);
    }

    /**
     * Appends the page and re-sorts the whole list, so the order the server returns does not
     * matter.
     */
    void addBeans(List<Info> datas) {
        addListAndSort(datas, true, ID_DESC_COMPARATOR);
    }

    /**
     * Same removal as deleteBean, but keyed on a bare info id as delivered by the group delete
     * event.
     */
    void deleteInfo(long infoId) {
        for(Info info : getData()){
            if (info.getInfoID() == infoId) {
                getData().remove(info);
                notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).getInfoID();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_info_base, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        InfoBaseHolder infoBaseHolder = (InfoBaseHolder) holder;
        infoBaseHolder.bindHolderValue(getItem(position));
    }

    class InfoBaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundImageView headImage;
        private TextView headName;
        private TextView typeText;
        private TextView levelText;
        private TextView signText;
        private TextView receiveText;
        private TextView timeText;
        private LeftDrawableCenterCheckBox zanChek;
        private LeftDrawableCenterCheckBox favCheck;
        private LeftDrawableCenterButton leaveBtn;


        /**
         * Binds the info's own content into the same item view, below the shared header fields.
         */
        private InfoHolder.InfoPBContentHolder contentHolder;

        InfoBaseHolder(View itemView) {
            super(itemView);
            headImage = (RoundImageView) itemView.findViewById(R.id.user_pic);
            headName = (TextView) itemView.findViewById(R.id.user_name);
            typeText = (TextView) itemView.findViewById(R.id.type_text);
            levelText = (TextView) itemView.findViewById(R.id.v_info_level);
            signText = (TextView) itemView.findViewById(R.id.sign_text);
            receiveText = (TextView) itemView.findViewById(R.id.recive_text);
            timeText = (TextView) itemView.findViewById(R.id.send_time);
            zanChek = (LeftDrawableCenterCheckBox) itemView.findViewById(R.id.zan_check);
            favCheck = (LeftDrawableCenterCheckBox) itemView.findViewById(R.id.fav_check);
            leaveBtn = (LeftDrawableCenterButton) itemView.findViewById(R.id.leave_btn);

            contentHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(itemView.getContext()), itemView);

        }

        private void bindHolderValue(Info data) {
            // Clicks on the head image or name open the author's detail page for this user within
            // this group.
            new HeadClickHelper()
                    .uid(data.getUID())
                    .gid(data.getGID())
                    .scanType(DetailType.Info)
                    .target(headImage,headName);
            // Re-enabled on every bind, because onClick disables a toggle while its request runs
            // and a recycled view may now show a different item.
            zanChek.setEnabled(true);
            favCheck.setEnabled(true);

            ImageLoader.loadProfile(data.getPic(),headImage);
            headName.setText(data.getAuthor());
            timeText.setText(DateFormater.toFriendlyString(data.getDate()));
            receiveText.setText("To:" + data.getDesc());

            // The unsigned tag shows only when the item was posted by another user, requires
            // signing, and has not been signed yet.
            if (data.getUID() != AppDataCache.instance().getUID() && data.getSign() && !data.getIsSign()) {
                signText.setVisibility(View.VISIBLE);
                signText.setText("未签收");
            } else {
                signText.setVisibility(View.GONE);
            }

            // Level 1 and level 2 get distinct badges; any other level hides the badge.
            if (data.getLevel() == 1) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText("重要");
                levelText.setBackgroundResource(R.drawable.bg_info_level_important);
            } else if (data.getLevel() == 2){
                levelText.setVisibility(View.VISIBLE);
                levelText.setText("紧急");
                levelText.setBackgroundResource(R.drawable.bg_info_level_urgent);
            } else {
                levelText.setVisibility(View.GONE);
            }
            typeText.setText(data.getInfoTypeName());

            // Shows the comment count when it is positive, otherwise a fixed label.
            leaveBtn.setText(data.getCommCnt() > 0 ? (data.getCommCnt() + "") : "留言");
            // Tags carry the bound Info, so the click handlers and async callbacks can tell which
            // item a view currently shows.
            leaveBtn.setTag(data);

            zanChek.setChecked(data.getIsPraise());
            zanChek.setTag(data);
            zanChek.setText(data.getPraiseCnt() <= 0 ? "赞" : (data.getPraiseCnt() + ""));

            favCheck.setChecked(data.getIsFav());
            favCheck.setTag(data);

            leaveBtn.setOnClickListener(this);
            zanChek.setOnClickListener(this);
            favCheck.setOnClickListener(this);

            contentHolder.bindValue(data.getInfoContent());
        }

        @Override
        public void onClick(View v) {
            try {
                // A CheckBox has already flipped its checked state when the click arrives, so the
                // switch methods read the new state. No request is made without a network
                // connection.
                if (v.getId() == R.id.zan_check || v.getId() == R.id.fav_check) {
                    if (!Util_deviceKt.isNetworkConnected(v.getContext())) {
                        AppUtil.showTostMsg(v.getContext(), "当前无网络连接，请检查您的网络设置。");
                    } else {
                        // Disabled until the request answers, which stops a second toggle from
                        // being sent while one is pending.
                        v.setEnabled(false);
                        CheckBox cb = (CheckBox)v;
                        Info info = (Info) cb.getTag();

                        if (v.getId() == R.id.zan_check)
                            switchPrase(info, cb);
                        else if (v.getId() == R.id.fav_check)
                            switchFav(info, cb);
                    }
                } else if (v.getId() == R.id.leave_btn) {
                    Info info = (Info) v.getTag();
                    // Items that do not allow comments only show a message; all others open the
                    // detail screen.
                    if (!info.getAllowComm()) {
                        AppUtil.showTostMsg(v.getContext(), "此信息不允许留言");
                    } else {
                        Context context = v.getContext();
                        Intent it = InfoDetailActivity.newIntent(context, info, gid, false);
                        context.startActivity(it);
                        AppUtil.startActivityAnim(context);
                    }
                }
            } catch (Exception e) {
                // Re-enables the view so a failed click does not leave the toggle stuck disabled.
                v.setEnabled(true);
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        private void switchPrase(final Info info, final CheckBox checkBox) {
            // The change is applied before the request. For example, checking praise on an item
            // with 3 praises makes it 4 and shows 4, and unchecking an item with 1 makes it 0 and
            // shows the label.
            info.setIsPraise(checkBox.isChecked());
            final int delta = checkBox.isChecked() ? 1 : -1;
            info.setPraiseCnt(info.getPraiseCnt() + delta);
            checkBox.setText(info.getPraiseCnt() == 0 ? "赞" : info.getPraiseCnt() + "");

            InfoApi.setInfoPraise(info.getInfoID(), checkBox.isChecked())
                    .compose(new ApiScheduler<Praise>())
                    .subscribe(new DefaultSubscriber<Praise>() {
                        @Override
                        public void onNext(Praise praise) {
                            // Only re-enables the view when its tag still has the same info id. If
                            // the row was rebound meanwhile, bindHolderValue has already enabled
                            // it.
                            Info info1 = (Info)checkBox.getTag();
                            if(info1.getInfoID() == info.getInfoID())
                                checkBox.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                Info info1 = (Info)checkBox.getTag();
                                if(info1.getInfoID() == info.getInfoID()){
                                    // Reverses the check, the flag and the count by the same
                                    // delta, so a failed praise that went from 3 to 4 returns to
                                    // 3.
                                    checkBox.setChecked(!checkBox.isChecked());
                                    info.setIsPraise(checkBox.isChecked());
                                    info.setPraiseCnt(info.getPraiseCnt() - delta);
                                    checkBox.setText(info.getPraiseCnt() == 0 ? "赞" : info.getPraiseCnt() + "");
                                    checkBox.setEnabled(true);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
        }

        private void switchFav(final Info info, final CheckBox checkBox) {
            // Applied before the request like praise, but without a count; on failure only the
            // check and the flag are reverted.
            info.setIsFav(checkBox.isChecked());
            InfoApi.setInfoFavAsync(info.getInfoID(), checkBox.isChecked())
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            Info info1 = (Info)checkBox.getTag();
                            if(info1.getInfoID() == info.getInfoID())
                                checkBox.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                Info info1 = (Info)checkBox.getTag();
                                if(info1.getInfoID() == info.getInfoID()){
                                    checkBox.setChecked(!checkBox.isChecked());
                                    info.setIsFav(checkBox.isChecked());
                                    checkBox.setEnabled(true);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
        }


    }

}
