/*
 * Runs a contact search and shows the hits in a list inside a multi-state page. doSearch cancels
 * any running search, shows a loading page, then queries local friend and member tables, and for
 * keys of two or more characters when MemberBiz.hasManagerMember() holds, also the server. Server
 * and local hits are merged with duplicates removed by search key. Results or errors go through
 * two shared callbacks that switch back to the list page. Tapping a row opens a detail screen
 * chosen by the row's concrete type.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import easy.app.page.EasyLoadingView;
import easy.app.page.EasyPageView;
import easy.app.page.MultiStateView;
import easy.widget.QuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.view.RoundImageView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import ucux.app.biz.MemberBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.contact.detail.DetailType;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.relation.IContactSearchDisplay;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberSearch;
import ucux.entity.relation.contact.UserFriend;
import ucux.frame.api.SnsApi;
import ucux.frame.util.AppUtil;
import ucux.mgr.db.DBManager;

public class ContactSearchFragment extends Fragment {

    /**
     * Holds the current search so a newer search or destroying the fragment can cancel it before
     * it delivers stale results.
     */
    Subscription subs;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subs != null && !subs.isUnsubscribed()) {
            subs.unsubscribe();
        }
    }

    MyContentView mContentView;
    private MultiStateView mStateView;
    private EasyLoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state view and its pages are built once and reused each time the fragment's view is
        // recreated, so list contents survive.
        if (mStateView == null) {
            mStateView = new MultiStateView(getContext());
            //创建 ListView 页面
            mContentView = new MyContentView(getContext());
            mStateView.addPageView(mContentView);
            mStateView.showPageViewView(mContentView.getPageViewType(), true);
        }
        return mStateView;
    }
    /*
        当前的View的父容器被移除
         */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the reused state view is detached here; otherwise
        // returning it again from onCreateView would fail when it is added to the new container.
        ViewGroup parent = (ViewGroup) mStateView.getParent();
        if (parent != null) {
            parent.removeView(mStateView);
        }
    }

    /**
     * Needs onCreateView to have run first, since mContentView is created there. Cancelling first
     * keeps a slow earlier search from overwriting these results. For example, "a" always searches
     * locally only, while "ab" also queries the server when a manager member exists.
     */
    public void doSearch(String key) {
        if (subs != null && !subs.isUnsubscribed()) {
            subs.unsubscribe();
        }
        mContentView.hideEmptyView();
        showLoadingView();
        if (key.length() >= 2 && MemberBiz.hasManagerMember()) {
            doManagerSearch(key);
        } else {
            doNormalSearch(key);
        }
    }

    private void doNormalSearch(String key) {
        subs = searchLocalTask(key)
                .compose(new ApiScheduler<List<IContactSearchDisplay>>())
                .subscribe(mSuccessAction,mErrorAction);
    }

    /**
     * The map below is used for its side effect: local hits are shown on the main thread as soon
     * as they arrive, before the server answers. zip then waits for both lists, so the final
     * merged result replaces that early list.
     */
    private void doManagerSearch(String key) {
        Observable<List<IContactSearchDisplay>> localTask =
                searchLocalTask(key)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<List<IContactSearchDisplay>, List<IContactSearchDisplay>>() {
                            @Override
                            public List<IContactSearchDisplay> call(List<IContactSearchDisplay> searches) {
                                mContentView.changeDatas(searches);
                                mStateView.showPageViewView(mContentView.getPageViewType(), true);
                                return searches;
                            }
                        });

        Observable<List<IContactSearchDisplay>> serverTask = searchServerTask(key);
        // If either source fails, zip fails and mErrorAction shows the failure text; local rows
        // already shown stay in the adapter.
        subs = Observable.zip(localTask, serverTask,
                new Func2<List<IContactSearchDisplay>, List<IContactSearchDisplay>, List<IContactSearchDisplay>>() {
                    @Override
                    public List<IContactSearchDisplay> call(List<IContactSearchDisplay> datas1, List<IContactSearchDisplay> datas2) {
                        // Dedup keeps the first item per getContactSearchKey, with local items
                        // taking precedence. Example: local keys [A, B, A] and server keys [B, C]
                        // become [A, B] and [C], giving A, B, C. Both input lists are changed in
                        // place through their iterators.
                        ArrayList<IContactSearchDisplay> ret = new ArrayList<>();
                        ArrayList<String> isDistinct = new ArrayList<>();

                        if (!Util_collectionKt.isNullOrEmpty(datas1)) {
                            Iterator<IContactSearchDisplay> iterator1 = datas1.iterator();
                            while (iterator1.hasNext()) {
                                IContactSearchDisplay temp = iterator1.next();
                                String searchKey = temp.getContactSearchKey();
                                if (isDistinct.contains(searchKey)) {
                                    iterator1.remove();
                                } else {
                                    isDistinct.add(searchKey);
                                }
                            }
                        }

                        if (!Util_collectionKt.isNullOrEmpty(datas2)) {
                            Iterator<IContactSearchDisplay> iterator2 = datas2.iterator();
                            while (iterator2.hasNext()) {
                                IContactSearchDisplay temp = iterator2.next();
                                String searchKey = temp.getContactSearchKey();
                                if (isDistinct.contains(searchKey)) {
                                    iterator2.remove();
                                } else {
                                    isDistinct.add(searchKey);
                                }
                            }
                        }

                        ret.addAll(datas1);
                        ret.addAll(datas2);
                        return ret;
                    }
                }).compose(new ApiScheduler<List<IContactSearchDisplay>>())
                .subscribe(mSuccessAction,mErrorAction);
    }

    private Observable<List<IContactSearchDisplay>> searchLocalTask(final String key) {
        return Observable.create(new Observable.OnSubscribe<List<IContactSearchDisplay>>() {
            @Override
            public void call(Subscriber<? super List<IContactSearchDisplay>> observer) {
                // Emits one list and completes; the query runs on whatever thread the subscriber
                // subscribes on.
                observer.onStart();
                observer.onNext(searchLocal(key));
                observer.onCompleted();
            }
        });
    }

    private Observable<List<IContactSearchDisplay>> searchServerTask(final String key) {
        return SnsApi.getSearchMembersAsync(key)
                .map(new Func1<List<MemberSearch>, List<IContactSearchDisplay>>() {
                    @Override
                    public List<IContactSearchDisplay> call(List<MemberSearch> memberSearches) {
                        // A null server list becomes empty, and the copy is a mutable ArrayList so
                        // the merge can remove duplicates from it.
                        return memberSearches == null ?
                                new ArrayList<IContactSearchDisplay>() :
                                new ArrayList<IContactSearchDisplay>(memberSearches);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private List<IContactSearchDisplay> searchLocal(String key) {
        // Names match by substring and phone numbers only exactly; key "13" gives "%13%" for names
        // but matches only a phone equal to "13".
        String likeKey = "%" + key + "%";
        UserFriendDao friendDao = DBManager.instance().getDaoSession().getUserFriendDao();
        List<UserFriend> friendList = friendDao.queryBuilder()
                .whereOr(UserFriendDao.Properties.FName.like(likeKey), UserFriendDao.Properties.Tel.eq(key)).list();

        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        List<Member> memberList = memberDao.queryBuilder()
                .whereOr(MemberDao.Properties.Name.like(likeKey), MemberDao.Properties.Tel.eq(key)).list();

        // Friends are added before members, so in the manager merge a friend wins over a member
        // with the same search key.
        List<IContactSearchDisplay> ret = new ArrayList<>();

        if (!Util_collectionKt.isNullOrEmpty(friendList)) {
            ret.addAll(friendList);
        }
        if (!Util_collectionKt.isNullOrEmpty(memberList)) {
            ret.addAll(memberList);
        }
        return ret;
    }

    private void showLoadingView() {
        // The loading page is created and registered once; later searches only switch to it.
        if (mLoadingView == null) {
            mLoadingView = new EasyLoadingView(getContext());
            TextView textView = (TextView) mLoadingView.getContentView().findViewById(ucux.app.R.id.evLoadingText);
            textView.setText("正在搜索，请稍后...");
            mStateView.addPageView(mLoadingView);
        }
        mStateView.showPageViewView(mLoadingView.getPageViewType(), true);
    }

    private Action1<List<IContactSearchDisplay>> mSuccessAction = new Action1<List<IContactSearchDisplay>>() {
        @Override
        public void call(List<IContactSearchDisplay> displays) {
            // The list page is shown before data is set; changeDatas shows the empty text itself
            // when the list has no items.
            mStateView.showPageViewView(mContentView.getPageViewType(), true);
            mContentView.changeDatas(displays);
        }
    };

    private Action1<Throwable> mErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            // The throwable's message is appended to the failure text, so a null message shows as
            // "null".
            mContentView.showEmptyView("搜索失败：" + throwable.getMessage());
        }
    };

    private static class ContactSearchAdapter extends QuickAdapter<IContactSearchDisplay, CsVh> {

        public ContactSearchAdapter(Context mContext) {
            super(mContext);
        }

        public ContactSearchAdapter(Context mContext, List<IContactSearchDisplay> datas) {
            super(mContext, datas);
        }

        @Override
        public CsVh onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row's layout parameters come from the
            // ListView rather than the root attributes of the item layout.
            View view = LayoutInflater.from(mContext).inflate(ucux.app.R.layout.adapter_contact_search_list_item, null);
            return new CsVh(view);
        }

        @Override
        public void onBindViewHolder(CsVh holder, int position) {
            holder.bindValue(getItem(position));
        }
    }

    private static class CsVh extends QuickAdapter.ViewHolder {
        public CsVh(View itemView) {
            super(itemView);
            // The head image id comes from a different resource class than the text views.
            headImage = (RoundImageView) itemView.findViewById(ucux.mdl.belmerex.R.id.head_image);
            titleText = (TextView) itemView.findViewById(ucux.app.R.id.title_text);
            descText = (TextView) itemView.findViewById(ucux.app.R.id.desc_text);
            typeText = (TextView) itemView.findViewById(ucux.app.R.id.type_text);
        }

        public RoundImageView headImage;
        public TextView titleText, descText, typeText;

        /**
         * Every row type supplies its own head, title, description and type label through
         * IContactSearchDisplay, so one row layout serves friends, members and server results.
         */
        public void bindValue(IContactSearchDisplay value) {
            ImageLoader.loadProfile(value.getContactSearchHead(), headImage);
            titleText.setText(value.getContactSearchTitle());
            descText.setText(value.getContactSearchDesc());
            typeText.setText(value.getContactSearchTypeText());
        }
    }

    private class MyContentView extends EasyPageView implements AdapterView.OnItemClickListener {

        ListView mListView;
        TextView mEmptyView;
        private ContactSearchAdapter mAdapter;
        /**
         * Child views are looked up lazily on the first showPageView, and this flag keeps that
         * setup to a single run.
         */
        boolean mInitViews = false;

        public MyContentView(Context context) {
            super(context, ucux.app.R.layout.fragment_listview, false, 0);
        }

        @Override
        public void showPageView() {
            super.showPageView();

            //初始化控件
            if (!mInitViews) {
                mInitViews = true;
                mListView = (ListView) mContentView.findViewById(ucux.live.R.id.listView);
                mListView.setOnItemClickListener(this);
                mEmptyView = (TextView) mContentView.findViewById(ucux.app.R.id.empty_view);
                mEmptyView.setVisibility(View.GONE);
                mAdapter = new ContactSearchAdapter(ContactSearchFragment.this.getActivity());
                mListView.setAdapter(mAdapter);
            }
        }

        /**
         * Null-checked because doSearch can call this before the first showPageView has found the
         * empty view.
         */
        public void hideEmptyView() {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }


        public void showEmptyView() {
            showEmptyView("没有搜索到相关联系人。");
        }

        /**
         * Unlike hideEmptyView this has no null check, so it relies on showPageView having set
         * mEmptyView.
         */
        public void showEmptyView(String text) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(text);
        }

        public void changeDatas(List<IContactSearchDisplay> datas) {
            // With no items the adapter is cleared and the default no-result text is shown;
            // otherwise rows are replaced in full.
            if (Util_collectionKt.isNullOrEmpty(datas)) {
                mAdapter.clear();
                showEmptyView();
            } else {
                mAdapter.replaceAll(datas);
                hideEmptyView();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions from the ListView include header rows, so header count is subtracted
                // and out-of-range taps are ignored.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0 && position <= mAdapter.getCount() - 1) {
                    IContactSearchDisplay display = mAdapter.getItem(position);
                    if (display instanceof UserFriend) {
                        UserFriend friend = (UserFriend) display;
                        ContactDetailMgr.runUserfriendDetailActy(view.getContext(),
                                friend.getFID(),
                                friend.getFUID(),
                                friend.getMainName());
                    } else if (display instanceof Member) {
                        Member member = (Member) display;
                        ContactDetailMgr.runMemberDetailActy(view.getContext(),
                                member.getGID(),
                                member.getUID(),
                                member.getMID(), true);
                    } else if (display instanceof MemberSearch) {
                        MemberSearch mSearch = (MemberSearch) display;
                        // A SourseType of 1 opens the member detail screen with group, user and
                        // member ids; any other value opens the user contact detail with only
                        // group and user ids.
                        if (mSearch.SourseType == 1) {
                            ContactDetailMgr.runMemberDetailActy(view.getContext(),
                                    mSearch.GID,
                                    mSearch.UID,
                                    mSearch.MID, true);
                        } else {
                            ContactDetailMgr.runContactDetailActivity(view.getContext(),
                                    mSearch.GID,
                                    mSearch.UID,
                                    DetailType.USER);
                        }
                    } else {
                        // An item of any other type only produces a toast with its text.
                        AppUtil.showToast(view.getContext(), "数据错误。" + display.toString());
                    }
                }
            } catch (Exception e) {
                // Any failure while opening a detail screen is printed and swallowed, so a bad row
                // cannot crash the list.
                e.printStackTrace();
            }
        }
    }
}
