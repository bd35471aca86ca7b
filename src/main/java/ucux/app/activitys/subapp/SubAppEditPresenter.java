/*
 * Presenter for the sub-app edit screen, for either the user's own sub apps or one group's.
 * fetchSelectableSubApps shows the locally stored categories first, with every app selected. It
 * then loads the server's selectable apps and grouped categories. It marks an app as selected when
 * its ID is in the local list and orders everything by the local sequence numbers before a second
 * render. saveSubAppList sends the edited list to the server, stores the response locally and
 * raises an update event. Both flows run on the io scheduler, deliver to the main thread and are
 * held in one CompositeSubscription that detachView cancels.
 */
package ucux.app.activitys.subapp;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.app.biz.SubAppBiz;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.SubAppSaveUnion;
import ucux.frame.api.SubAppApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;

class SubAppEditPresenter extends BasePresenter<SubAppEditView> {
    /**
     * Holds every running fetch and save so that detachView can cancel them all at once.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Value 1 selects the user's sub apps. Loading treats any other value as group, but saving
     * only acts for 1 or 2.
     */
    private int mEntryType;
    /**
     * Group ID passed to the group API and storage calls; only read when mEntryType is not 1.
     */
    private long mGid;

    SubAppEditPresenter(int entryType, long gid){
        mCompositeSubscription = new CompositeSubscription();
        mEntryType = entryType;
        mGid = gid;
    }

    /**
     * The first app seen for a category ID supplies that category object, or a new empty one if it
     * has none, and later apps with the same ID are added to it. The result follows HashMap
     * iteration order, not source order, so callers must sort it afterwards. A null source gives
     * an empty list.
     */
    private List<SubAppCategory> groupByCateID(List<SubApp> source) {
        Map<Long, SubAppCategory> map = new HashMap<>();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                SubApp subApp = source.get(i);
                if (!map.containsKey(subApp.getCatgID())) {
                    if (subApp.getCategory() == null) {
                        map.put(subApp.getCatgID(), new SubAppCategory());
                    } else {
                        map.put(subApp.getCatgID(), subApp.getCategory());
                    }
                }
                map.get(subApp.getCatgID()).addSubApp(subApp);
            }
        }
        List<SubAppCategory> result = new ArrayList<>();
        for (SubAppCategory appCategory : map.values()) {
            result.add(appCategory);
        }
        return result;
    }

    private List<SubAppCategory> loadLocalSubAppCategories() {
        List<SubAppCategory> categoryList;

        // entry type 1: user sub apps, otherwise group sub apps
        if(mEntryType == 1){
            categoryList = SubAppBiz.getUserSubAppCategories();
        }else{
            categoryList = SubAppBiz.getGroupSubAppCategories(mGid);
        }

        return categoryList;
    }

    /**
     * Blocks the calling thread until the server replies, so it must only run off the main thread,
     * as it does inside fetchSelectableSubApps.
     */
    private List<SubAppCategory> loadRemoteSubAppCategories() {
        List<SubAppCategory> categoryList;

        if(mEntryType == 1){
            categoryList = getUserForSelectedSubAppsTask().toBlocking().first();
        }else{
            categoryList = getGroupForSelectedSubAppsTask(mGid).toBlocking().first();
        }

        return categoryList;
    }

    private Observable<List<SubAppCategory>> getUserForSelectedSubAppsTask(){
        return SubAppApi.getUserForSelectedSubAppsAsync()
                .map(new Func1<List<SubApp>, List<SubAppCategory>>() {
                    @Override
                    public List<SubAppCategory> call(List<SubApp> subApps) {
                        return groupByCateID(subApps);
                    }
                });
    }

    private Observable<List<SubAppCategory>> getGroupForSelectedSubAppsTask(long gid){
        return SubAppApi.getGroupForSelectedSubAppsAsync(gid)
                .map(new Func1<List<SubApp>, List<SubAppCategory>>() {
                    @Override
                    public List<SubAppCategory> call(List<SubApp> subApps) {
                        return groupByCateID(subApps);
                    }
                });
    }

    /**
     * Emits twice, so the view renders the local list at once and then replaces it with the server
     * list. adjustSNO on the local list must run before sortRemoteSubAppCategories, because the
     * comparators read those local SNO values as the target order.
     */
    void fetchSelectableSubApps() {
        checkViewAttached();

        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<SubAppCategory>>() {
            @Override
            public void call(Subscriber<? super List<SubAppCategory>> subscriber) {
                try {
                    List<SubAppCategory> localSubAppCategories = loadLocalSubAppCategories();
                    // Everything already stored locally counts as chosen, so the first render
                    // shows all of it selected.
                    selectAll(localSubAppCategories);
                    adjustSNO(localSubAppCategories);

                    subscriber.onNext(localSubAppCategories); //will update the UI

                    // Any failure here arrives after the local list was already emitted, so the
                    // view keeps that list and also shows the error.
                    List<SubAppCategory> remoteSubAppCategories = loadRemoteSubAppCategories();
                    selectLocalSubApp(localSubAppCategories, remoteSubAppCategories);
                    sortRemoteSubAppCategories(localSubAppCategories, remoteSubAppCategories);
                    adjustSNO(remoteSubAppCategories);

                    subscriber.onNext(remoteSubAppCategories); // will update the UI
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SubAppCategory>>() {
                    @Override
                    public void onCompleted() {
                        getMvpView().setSwipeLayoutRefresh(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getMvpView().setSwipeLayoutRefresh(false);
                        getMvpView().showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<SubAppCategory> categoryList) {
                        getMvpView().renderSubAppCategoryList(categoryList);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Copies the local choice onto the server list by sub-app ID. For example, if the local IDs
     * are {5, 9} and the remote IDs are 5, 7 and 9, then 5 and 9 become selected and 7 does not.
     * If either list is null or empty, the method returns early and remote flags stay as received.
     */
    private void selectLocalSubApp(List<SubAppCategory> localSubAppCategories, List<SubAppCategory> remoteSubAppCategories) {
        if(Util_collectionKt.isNullOrEmpty(localSubAppCategories) || Util_collectionKt.isNullOrEmpty(remoteSubAppCategories)){
            return;
        }

        Set<Long> localSubAppIDs = new HashSet<>();
        for(SubAppCategory subAppCategory : localSubAppCategories){
            if(subAppCategory != null){
                for(SubApp subApp : subAppCategory.getSubAppList()){
                    if(subApp != null){
                        localSubAppIDs.add(subApp.getSubAppID());
                    }
                }
            }
        }

        for(SubAppCategory subAppCategory : remoteSubAppCategories){
            if(subAppCategory != null){
                for(SubApp subApp : subAppCategory.getSubAppList()){
                    if(subApp != null){
                        subApp.setSelected(localSubAppIDs.contains(subApp.getSubAppID()));
                    }
                }
            }
        }
    }

    @SuppressWarnings("ForLoopReplaceableByForEach")
    private void adjustSNO(List<SubAppCategory> categoryList) {
        if (categoryList != null) {
            int cateSNO = 0;
            for (SubAppCategory category : categoryList) {
                category.setSNO(++cateSNO);
                if (!Util_collectionKt.isNullOrEmpty(category.getSubAppList())) {
                    int appSNO = 0;
                    List<SubApp> subApps = category.getSubAppList();
                    for (int i = 0; i < subApps.size(); i++) {
                        SubApp app = subApps.get(i);
                        app.setSNO(++appSNO);
                    }
                }
            }
        }
    }

    private void selectAll(List<SubAppCategory> categories) {
        if(categories != null){
            for(SubAppCategory category : categories){
                if(category != null){
                    for(SubApp app : category.getSubAppList()){
                        app.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Matches by the Long equals of the category ID and returns null when nothing matches or the
     * list is null or empty.
     */
    private SubAppCategory getLocalSubAppCategory(List<SubAppCategory> localSubAppCategories, Long cateID) {
        if(!Util_collectionKt.isNullOrEmpty(localSubAppCategories)){
            for (SubAppCategory category : localSubAppCategories) {
                if (category != null && category.getCatgID().equals(cateID)) {
                    return category;
                }
            }
        }

        return null;
    }

    /**
     * First orders the categories by their local position, then reorders the apps inside each
     * category that also exists locally. Apps in categories that are only on the server keep their
     * received order.
     */
    private void sortRemoteSubAppCategories(List<SubAppCategory> localSubAppCategories, List<SubAppCategory> remoteSubAppCategories){
        Collections.sort(remoteSubAppCategories, new CategoryComparator(localSubAppCategories));

        for(SubAppCategory category : remoteSubAppCategories){
            if(category == null){
                continue;
            }

            SubAppCategory localSubAppCategory = getLocalSubAppCategory(localSubAppCategories, category.getCatgID());
            if(localSubAppCategory != null){
                Collections.sort(category.getSubAppList(), new SubAppComparator(localSubAppCategory));
            }
        }
    }

    /**
     * The server response does not carry the request's "new" markers, so they are copied back by
     * ID. For example, if request app 3 is new and response apps are 3 and 4, then 3 becomes new
     * and 4 does not. Response apps missing from the request are cleared.
     */
    private void populateNewTip(List<SubApp> requestSubApps, List<SubApp>responseSubApps){
        if(Util_collectionKt.isNullOrEmpty(requestSubApps
        ) || Util_collectionKt.isNullOrEmpty(responseSubApps))
        {
            return;
        }

        Set<Long> subAppNewTips = new HashSet<>();
        for(SubApp subApp : requestSubApps){
            if(subApp.getIsNew()){
                subAppNewTips.add(subApp.getSubAppID());
            }
        }

        for(SubApp subApp : responseSubApps){
            subApp.setIsNew(subAppNewTips.contains(subApp.getSubAppID()));
        }
    }

    /**
     * For the user entry, categories are saved together with the apps; the group entry sends only
     * the apps. With any other entry type, no request is made and onNext receives null.
     */
    void saveSubAppList(final List<SubApp> subApps, final List<SubAppCategory> categories){
        checkViewAttached();

        getMvpView().showLoading("正在保存应用信息...");
        Subscription subs = Observable.create(new Observable.OnSubscribe<List<SubApp>>() {
            @Override
            public void call(Subscriber<? super List<SubApp>> subscriber) {
                try{
                    List<SubApp> subAppsResp = null;
                    if(mEntryType == 1){
                        subAppsResp = SubAppApi.saveUserSubAppAndCatgsAsync(
                                new SubAppSaveUnion(categories, subApps)).toBlocking().first();
                    }else if(mEntryType == 2){
                        subAppsResp = SubAppApi.saveGroupSubAppsAsync(mGid, subApps).toBlocking().first();
                    }

                    populateNewTip(subApps, subAppsResp);
                    subscriber.onNext(subAppsResp);
                }catch (Exception e){
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .doOnNext(new Action1<List<SubApp>>() {
                    @Override
                    public void call(List<SubApp> subApps) {
                        if(mEntryType == 1){
                            SubAppBiz.saveUserSubApp(subApps);
                            EventCenter.OtherEvent.updateUserSubAppEvent();
                        }else if(mEntryType == 2){
                            SubAppBiz.saveGroupSubApps(mGid, subApps);
                            EventCenter.OtherEvent.updateGroupSubAppEvent(mGid);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<SubApp>>() {
                    @Override
                    public void onError(Throwable e) {
                        getMvpView().hideLoading();
                        getMvpView().showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<SubApp> subApps) {
                        getMvpView().onSaveSubAppsSuccess();
                    }
                });
        mCompositeSubscription.add(subs);
    }

    @Override
    public void detachView() {
        super.detachView();

        if(!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Orders apps by their SNO in the matching local category. IDs missing locally map to
     * Integer.MAX_VALUE and so sort after all known ones.
     */
    private static class SubAppComparator implements  Comparator<SubApp>{
        private Map<Long, Integer> snoMap;

        public SubAppComparator(SubAppCategory localCategory ) {
            snoMap = new HashMap<>();
            populateSNO(localCategory);
        }

        private void populateSNO(SubAppCategory localCategory) {
            if(Util_collectionKt.isNullOrEmpty(localCategory.getSubAppList())){
                return;
            }

            for (SubApp subApp : localCategory.getSubAppList()) {
                if(subApp != null){
                    snoMap.put(subApp.getSubAppID(), subApp.getSNO());
                }
            }
        }

        private int getSNO(long subAppID){
            Integer sno = snoMap.get(subAppID);
            return sno != null ? sno : Integer.MAX_VALUE;
        }

        @Override
        public int compare(SubApp lhs, SubApp rhs) {
            // For example, local SNOs 2 and 5 give 2 - 5 = -3, so the first app comes earlier. A
            // null on either side compares as equal.
            return lhs != null && rhs != null ? getSNO(lhs.getSubAppID()) - getSNO(rhs.getSubAppID()) : 0;
        }
    }

    /**
     * Orders categories by the SNO of the local category with the same ID. It scans the local list
     * on every lookup, and unknown IDs get Integer.MAX_VALUE so they move to the end.
     */
    private static class CategoryComparator implements Comparator<SubAppCategory>{
        private List<SubAppCategory> localCategoryList;

        public CategoryComparator(List<SubAppCategory> localCategoryList){
            this.localCategoryList = localCategoryList;
        }

        private int getSNO(Long cateID) {
            if(Util_collectionKt.isNullOrEmpty(localCategoryList)){
                return Integer.MAX_VALUE;
            }

            for (SubAppCategory category : localCategoryList) {
                if (category != null && category.getCatgID() != null && category.getCatgID().equals(cateID)) {
                    return category.getSNO();
                }
            }

            return Integer.MAX_VALUE;
        }

        @Override
        public int compare(SubAppCategory lhs, SubAppCategory rhs) {
            // SNO values from adjustSNO start at 1, so the smallest local position comes first.
            // Two categories that are both unknown compare as 0, and Collections.sort keeps equal
            // elements in their received order.
            return getSNO(lhs.getCatgID()) - getSNO(rhs.getCatgID());
        }
    }
}
