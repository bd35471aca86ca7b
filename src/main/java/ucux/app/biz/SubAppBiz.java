/*
 * Keeps the local sub app, sub app detail and category tables in step with the server and serves
 * them to the screens. Sync methods either block on the SubAppApi observables or return
 * observables that write to greenDAO inside map, so the writes run only when a caller subscribes.
 * Each save first deletes the rows of one entrance type, group or id and then inserts the fresh
 * list, and most also store the categories found on the apps. Read methods turn those rows into
 * category lists for the user, found and group pages. The click handlers clear and persist the
 * isNew flag, and several paths reset unread counts and post EventCenter refresh events.
 */
package ucux.app.biz;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import kotlin.Pair;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import ucux.app.info.UXMenuPagerManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.managers.uri.UriHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.v4.index.SubAppWrapper;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.entity.dao.SubAppCategoryDao;
import ucux.entity.dao.SubAppDao;
import ucux.entity.dao.SubAppDetailDao;
import ucux.enums.EntranceType;
import ucux.frame.api.SubAppApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.mta.MtaManager;
import ucux.mdl.subapp.SubAppFoldDetailUI2;
import ucux.mgr.db.DBManager;
import ucux.res.ResConfig;

/**
 * Holds only static methods and no fields, so all state lives in the database reached through
 * DBManager.
 */
public class SubAppBiz {

    public static void showSubAppNewTip(long subAppId) {
        // There is no subscribeOn, so the database write runs on the thread that subscribes, which
        // is the caller's, and only the refresh action is posted to the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // onNext fires only when at least one row was flagged, so with no matching rows
                // the stream just completes and no unread reset or events happen.
                if (setSubAppNew(subAppId)) {
                    subscriber.onNext(1);
                }
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }
        });
    }

    /**
     * Flags every stored row whose SubAppID matches, since the same app can appear in several
     * rows, and returns true when at least one row was found.
     */
    private static boolean setSubAppNew(long subAppId) {
        boolean isNewTip = false;
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        List<SubApp> subApps = dao.queryBuilder().where(SubAppDao.Properties.SubAppID.eq(subAppId)).list();
        if (!Util_collectionKt.isNullOrEmpty(subApps)) {
            isNewTip = true;
            for (SubApp subApp : subApps) {
                subApp.setIsNew(true);
            }
            dao.insertOrReplaceInTx(subApps);
        }
        return isNewTip;
    }



    /**
     * 加载子程序图标
     *
     * @param subApp
     * @param menuImg
     */
    public static void loadAppIcon(SubApp subApp, ImageView menuImg) {
        // The fallback drawable is shown directly when the app has no icon URL and is otherwise
        // passed to ImageLoader as the default resource.
        int defaultPhId = getSubAppIconDefId(menuImg.getContext(), subApp);
        if (TextUtils.isEmpty(subApp.getIcon()))
            menuImg.setImageResource(defaultPhId);
        else {
            ImageLoader.load(subApp.getIcon(), menuImg, defaultPhId);
        }
    }


    /**
     * A LocalSubApp supplies its own icon resource, and other apps use their stored default icon;
     * any result of zero or below falls back to ResConfig.DEF_SUB_APP.
     */
    private static int getSubAppIconDefId(Context context, SubApp subApp) {
        int defResId = 0;
        if (subApp instanceof UXMenuPagerManager.LocalSubApp) {
            UXMenuPagerManager.LocalSubApp localSubApp = (UXMenuPagerManager.LocalSubApp) subApp;
            defResId = localSubApp.getIconResId();
        } else {

            if (subApp.getActType() == 1 && subApp.getDefaultIcon() == 0) {
                subApp.setDefResId(ResConfig.DEF_SUB_APP);
            }

            defResId = subApp.getDefaultIcon();
        }

        if (defResId <= 0) {
            defResId = ucux.res.ResConfig.DEF_SUB_APP;
        }
        return defResId;
    }

    /**
     * Resolves the placeholder like getSubAppIconDefId, but without the ActType check and with
     * skin_ph_subapp as the fallback for values of zero or below.
     */
    public static void loadAppIcon2(SubApp subApp, ImageView menuImg) {
        int defResId = 0;
        if (subApp instanceof UXMenuPagerManager.LocalSubApp) {
            UXMenuPagerManager.LocalSubApp localSubApp = (UXMenuPagerManager.LocalSubApp) subApp;
            defResId = localSubApp.getIconResId();
        } else
            defResId = subApp.getDefaultIcon();

        if (defResId <= 0)
            defResId = ucux.app.R.drawable.skin_ph_subapp;

        if (TextUtils.isEmpty(subApp.getIcon()))
            menuImg.setImageResource(defResId);
        else
            ImageLoader.load(subApp.getIcon(), menuImg, defResId);
    }

    public static int getCmdAppDefResId(WebViewJsBridge jsBridge) {
        int defResId = ucux.app.R.drawable.skin_ph_subapp;
        return defResId;
    }


    /**
     * 同步获取用户保存的程序并更新至数据库
     *
     * @param notifyUI
     * @return
     */
    public static List<SubApp> syncUserSavedSubApps(boolean notifyUI) {


        // toBlocking().first() blocks the calling thread until the API emits, and in RxJava 1 it
        // throws if the stream errors or completes without a value.
        List<SubApp> userSubApps = SubAppApi.getUserSavedSubAppsAsync().toBlocking().first();
        // saveUserSubApp deletes the user rows with GID 0 before inserting, so the returned list
        // becomes the whole user set.
        saveUserSubApp(userSubApps);
        if (notifyUI) {
            EventCenter.OtherEvent.updateUserSubAppEvent();
        }
        return userSubApps;
    }

    /**
     * 同步获取群组保存的程序并更新至数据库
     *
     * @return
     */
    public static List<SubApp> syncGrpSavedSubApps(final long grpId, boolean notifyUI) throws InterruptedException, ExecutionException {
        // The other class with the same simple name has to be written with its package to avoid a
        // clash with this one.
        List<SubApp> subApps = ucux.mdl.subapp.SubAppBiz.syncGrpSubApp(grpId);
        if (notifyUI) {
            EventCenter.OtherEvent.updateGroupSubAppEvent(grpId);
        }
        return subApps;
    }


    /**
     * 同步获取发现页的程序并更新至数据库
     */
    public static void syncFoundSubApps(boolean notifyUI) {
        // Only the Found rows are replaced here, and unlike the user and group saves no categories
        // are stored.
        List<SubApp> foundSubApps = SubAppApi.getFoundSubAppsAsync().toBlocking().first();
        saveFoundSubApps(foundSubApps);
        if (notifyUI) {
            EventCenter.OtherEvent.updateFoundSubAppEvent();
        }
    }

    @Deprecated
    public static void syncAllSubApp() {
        // The full model is saved first, wiping the whole sub app table, and the detail sync runs
        // afterwards; both block the calling thread.
        SubAppFullModel model = SubAppApi.getAllSubAppAndExtPluginAsync().toBlocking().first();
        saveSubAppFullModel(model);
        syncAllSubAppDetailInfo();
    }

    /**
     * 获取所有应用数据，包括子应用和应用详情数据
     * @return
     */
    public static Observable<Pair<SubAppFullModel, List<SubAppDetail>>> createSyncAllSubAppAndExtPluginTask() {
        // Nothing is fetched or saved until the returned observable is subscribed; the save runs
        // inside map on whatever thread the API emits on.
        Observable<SubAppFullModel> subAppTask = SubAppApi.getAllSubAppAndExtPluginAsync().map(new Func1<SubAppFullModel, SubAppFullModel>() {
            @Override
            public SubAppFullModel call(SubAppFullModel subAppFullModel) {
                saveSubAppFullModel(subAppFullModel);
                return subAppFullModel;
            }
        });
        Observable<List<SubAppDetail>> subAppDetailTask = createUpdateAllSubAppDetailTask();
        // zip emits one pair once both tasks have emitted. If either errors, the pair is never
        // emitted, though a write already made by the other task stays in the database.
        return Observable.zip(subAppTask, subAppDetailTask, new Func2<SubAppFullModel, List<SubAppDetail>, Pair<SubAppFullModel, List<SubAppDetail>>>() {
            @Override
            public Pair<SubAppFullModel, List<SubAppDetail>> call(SubAppFullModel subAppFullModel, List<SubAppDetail> subAppDetails) {
                return new Pair<SubAppFullModel, List<SubAppDetail>>(subAppFullModel, subAppDetails);
            }
        });
    }

    /**
     * 获取所有应用数据，包括子应用和应用详情数据，并且通知UI发生变化
     * @return
     */
    public static Observable<Pair<SubAppFullModel, List<SubAppDetail>>> createSyncAllSubAppAndExtPluginAndNotifyUIChangeTask() {
        // The unread resets and events run inside map before the pair goes on, on the thread that
        // zip emits on; no switch to the main thread happens here.
        return createSyncAllSubAppAndExtPluginTask().map(new Func1<Pair<SubAppFullModel, List<SubAppDetail>>, Pair<SubAppFullModel, List<SubAppDetail>>>() {
            @Override
            public Pair<SubAppFullModel, List<SubAppDetail>> call(Pair<SubAppFullModel, List<SubAppDetail>> subAppFullModelListPair) {
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
                return subAppFullModelListPair;
            }
        });
    }

    @Deprecated
    public static void synAllSubAppAndUpdateUnread() {
        // Errors are passed to onError, where the error action only prints them.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    syncAllSubApp();
                    subscriber.onNext(1);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    public static Observable<List<SubAppDetail>> createUpdateAllSubAppDetailTask() {
        return createUpdateSubAppDetailTask(0);
    }

    /**
     * A subAppId of 0 fetches and replaces the details of all apps, and any other value only that
     * app's details. Example: for id 42 the map deletes rows with SubAppID 42, then inserts the
     * fetched list.
     */
    public static Observable<List<SubAppDetail>> createUpdateSubAppDetailTask(final long subAppId) {
        return SubAppApi.getSubAppDetailAsync(subAppId).map(new Func1<List<SubAppDetail>, List<SubAppDetail>>() {
            @Override
            public List<SubAppDetail> call(List<SubAppDetail> subAppDetails) {
                SubAppDetailDao dao = DBManager.instance().getDaoSession().getSubAppDetailDao();
                // Deletion happens inside map after the fetch has emitted, so a failed request
                // leaves the old detail rows in place.
                if (subAppId == 0)
                    dao.deleteAll();
                else
                    dao.queryBuilder().where(SubAppDetailDao.Properties.SubAppID.eq(subAppId)).buildDelete().executeDeleteWithoutDetachingEntities();
                // A null or empty response still clears the old rows and simply inserts nothing.
                if (!Util_collectionKt.isNullOrEmpty(subAppDetails))
                    dao.insertOrReplaceInTx(subAppDetails);
                return subAppDetails;
            }
        });
    }

    public static Observable<List<SubAppDetail>> createUpdateSubAppDetailTaskAndNotifyUIChange(final long subAppId) {
        return createUpdateSubAppDetailTask(subAppId).map(new Func1<List<SubAppDetail>, List<SubAppDetail>>() {
            @Override
            public List<SubAppDetail> call(List<SubAppDetail> subAppDetails) {
                // The boolean result is ignored, so the unread resets and both events fire even
                // when no row was flagged.
                setSubAppNew(subAppId);
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
                return subAppDetails;
            }
        });
    }

    @Deprecated
    private static void syncAllSubAppDetailInfo() {
        // Passing 0 makes syncSubAppDetailInfo clear and reload the details of all apps, without
        // the new tip.
        syncSubAppDetailInfo(0, false);
    }

    @Deprecated
    public static void syncSubAppDetailInfo(final long subAppId, boolean showSubAppNewTip) {
        // Unlike createUpdateSubAppDetailTask, the rows are deleted before the request is made.
        // Every exception, including one from the blocking fetch, is printed and swallowed, so
        // callers never learn of a failure.
        try {
            SubAppDetailDao dao = DBManager.instance().getDaoSession().getSubAppDetailDao();
            if (subAppId == 0)
                dao.deleteAll();
            else
                dao.queryBuilder().where(SubAppDetailDao.Properties.SubAppID.eq(subAppId)).buildDelete().executeDeleteWithoutDetachingEntities();
            List<SubAppDetail> models = SubAppApi.getSubAppDetailAsync(subAppId).toBlocking().first();
            dao.insertOrReplaceInTx(models);
            if (showSubAppNewTip) {
                setSubAppNew(subAppId);
                UnreadHelper.instance().resetFoundAppUnread();
                UnreadHelper.instance().resetUserAppUnread();
                EventCenter.OtherEvent.updateUserSubAppEvent();
                EventCenter.OtherEvent.updateFoundSubAppEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveSubAppFullModel(SubAppFullModel model) {
        try {
            SubAppDao sDao = DBManager.instance().getDaoSession().getSubAppDao();
            // Every sub app row of every entrance type and group is removed before the combined
            // lists are inserted.
            sDao.deleteAll();
            List<SubApp> subApps = new ArrayList<>();

            List<SubApp> userApps = model.getUserSubApps();
            if (userApps != null && !userApps.isEmpty()) {
                subApps.addAll(userApps);
            }

            List<SubApp> gSubApps = model.getGrpSubApps();

            if (gSubApps != null && !gSubApps.isEmpty()) {
                subApps.addAll(gSubApps);
            }

            List<SubApp> fSubApps = model.getFoundSubApps();
            if (fSubApps != null && !fSubApps.isEmpty()) {
                subApps.addAll(fSubApps);
            }
            if (subApps != null && subApps.size() > 0) {
                SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
                // insertOrReplaceInTx runs on a freshly emptied table. If the user, group and
                // found lists share a primary key, the later row replaces the earlier one.
                dao.insertOrReplaceInTx(subApps);
            }

            // Categories are taken from the combined list and written with insertOrReplace; the
            // category table is not cleared first.
            saveSubAppCategory(subApps);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects one category per CatgID, keeping the first object met. Example: apps A and B both
     * with CatgID 5 store only A's category. Apps with no category are skipped, and an empty or
     * null list writes nothing.
     */
    private static void saveSubAppCategory(List<SubApp> subApps) {
        if (!Util_collectionKt.isNullOrEmpty(subApps)) {
            Map<Long, SubAppCategory> categoryMap = new HashMap<>();
            SubApp subApp = null;
            for (int i = 0; i < subApps.size(); i++) {
                subApp = subApps.get(i);
                if (subApp.getCategory() != null) {
                    if (!categoryMap.containsKey(subApp.getCategory().getCatgID())) {
                        categoryMap.put(subApp.getCategory().getCatgID(), subApp.getCategory());
                    }
                }
            }
            SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();
            subAppCategoryDao.insertOrReplaceInTx(categoryMap.values());
        }
    }

    public static List<SubApp> getUserSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        // Only personal entries are returned, meaning GID 0 and the User entrance type, ordered by
        // SNO ascending.
        return dao.queryBuilder().where(SubAppDao.Properties.GID.eq(0)).where(SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue())).orderAsc(SubAppDao.Properties.SNO).list();
    }


    public static List<SubAppCategory> getUserSubAppCategories() {
        return getSubAppCategories(EntranceType.User.getValue(), 0);
    }

    public static List<SubAppCategory> getFoundSubAppCategories() {
        return getSubAppCategories(EntranceType.Found.getValue(), 0);
    }

    /**
     * If the category table holds any row at all, apps are grouped by their stored categories;
     * otherwise they are returned in a single synthetic category.
     */
    private static List<SubAppCategory> getSubAppCategories(int entranceType, long gid) {
        boolean useV4 = hasSubAppCategories();

        return useV4 ? getSubAppCategoriesV4(entranceType, gid) : getSubAppCategoriesPreV4(entranceType, gid);
    }

    /**
     * Entrance types other than User and Found, such as Grp, leave the unread tips untouched.
     */
    public static void clearSubAppUnread(SubApp subApp) {
        if (subApp.getEntrType() == EntranceType.User.getValue()) {
            UnreadManager.INSTANCE.clearUserSubAppTip(subApp);
        } else if (subApp.getEntrType() == EntranceType.Found.getValue()) {
            UnreadManager.INSTANCE.clearFoundSubAppTip(subApp);
        }
    }

    /**
     * 子应用Wrapper列表点击后处理入口
     *
     * @param activity
     * @param wrapper
     */
    public static boolean onSubAppWrapperClickSupport(FragmentActivity activity, SubAppWrapper wrapper) {
        // Stays false for fold views, since only a direct app click can clear the isNew flag.
        boolean isUpdateData = false;
        if (wrapper.isFoldView()) {
            SubAppCategory category = wrapper.getSubAppCategory();
            if (category != null) {
                // A fold view with a null category or an empty app list throws
                // IllegalStateException instead of opening the fold dialog.
                List<SubApp> subApps = wrapper.getSubAppCategory().getSubAppList();
                if (subApps != null && !subApps.isEmpty()) {
                    DialogFragment fragment = SubAppFoldDetailUI2.newInstance(subApps, wrapper.getSubAppCategory().getName());
                    fragment.show(activity.getSupportFragmentManager(), "_subapp_fold_detail");
                } else {
                    throw new IllegalStateException("当前目录下无子应用");
                }
            } else {
                throw new IllegalStateException("数据错误，category is null.");
            }
        } else {
            SubApp subApp = wrapper.getSubApp();
            isUpdateData = onSubAppClick(activity, subApp);
        }
        return isUpdateData;
    }


    /**
     * 点击子应用入口
     * 子应用点击后处理入口，进入子应用
     *
     * @param ctx
     * @param subApp
     */
    public static boolean onSubAppClick(Context ctx, @Nullable SubApp subApp) {
        // A null subApp does nothing and returns false.
        boolean isUpdate = false;
        if (subApp != null) {

            String curVersionName = Util_apkKt.getVersionName(ctx);
            // Versions are compared numerically per dot-separated part, so "1.10" sorts after "1.9".
            // A sub app whose AppVer is empty never triggers the update prompt.
            if (!TextUtils.isEmpty(subApp.getAppVer()) && CommonBiz.compareVersionNames(curVersionName, subApp.getAppVer()) < 0) {
                // When the app needs a newer client, only the update prompt is shown; the action
                // is not resolved and no tracking event is sent.
                UriHelper.alertToUpdateApp(ctx);
            } else {
                UriResolver.INSTANCE.resolver(ctx, subApp.getAction());
                MtaManager.INSTANCE.trackSubAppEvent(ctx, subApp);
            }

            // The isNew flag is cleared and saved in both branches above, so the new mark goes
            // away even when the user was only prompted to update. Returns true so callers can
            // refresh.
            if (subApp.getIsNew()) {
                subApp.setIsNew(false);
                saveSubApp(subApp);
                isUpdate = true;
            }
        }
        return isUpdate;
    }


    private static boolean hasSubAppCategories() {
        SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();
        // Counts the whole table regardless of entrance type, so one stored category of any type
        // switches every lookup to the category-based path.
        return subAppCategoryDao.queryBuilder().count() != 0;
    }

    private static List<SubAppCategory> getSubAppCategoriesV4(int entranceType, long gid) {
        SubAppCategoryDao subAppCategoryDao = DBManager.instance().getDaoSession().getSubAppCategoryDao();
        // The entrance type is applied to the categories only; the apps inside each one are then
        // matched by CatgID and group id, not by entrance type.
        List<SubAppCategory> subAppCategories =
                subAppCategoryDao.queryBuilder().where(SubAppCategoryDao.Properties.EntrType.eq(entranceType)).orderAsc(SubAppCategoryDao.Properties.SNO).list();
        for (SubAppCategory category : subAppCategories) {
            category.addAllSubApp(loadSubAppsInCategory(category.getCatgID(), gid));
        }
        // Categories that end up with no apps are dropped, so the result can be shorter than the
        // query result or empty.
        filterEmptyCategory(subAppCategories);
        return subAppCategories;
    }

    private static List<SubAppCategory> getSubAppCategoriesPreV4(int entranceType, long gid) {
        List<SubAppCategory> subAppCategories = new ArrayList<SubAppCategory>();
        // A default-constructed category serves as the single group and is removed again if it
        // holds no apps, giving an empty list.
        SubAppCategory category = new SubAppCategory();
        category.addAllSubApp(loadSubAppsPre(entranceType, gid));
        subAppCategories.add(category);
        filterEmptyCategory(subAppCategories);
        return subAppCategories;
    }

    /**
     * Removes null entries and categories whose app list is null or empty, in place through the
     * iterator, so the caller's list is changed.
     */
    private static void filterEmptyCategory(List<SubAppCategory> subAppCategories) {
        if (!Util_collectionKt.isNullOrEmpty(subAppCategories)) {
            Iterator<SubAppCategory> iterator = subAppCategories.iterator();
            while (iterator.hasNext()) {
                SubAppCategory next = iterator.next();
                if (next == null || Util_collectionKt.isNullOrEmpty(next.getSubAppList())) {
                    iterator.remove();
                }
            }
        }
    }

    private static List<SubApp> loadSubAppsInCategory(long catgId, long gid) {
        SubAppDao subAppDao = DBManager.instance().getDaoSession().getSubAppDao();
        // distinct only drops rows identical in every selected column, so two rows with the same
        // SubAppID but different keys both come back.
        QueryBuilder<SubApp> subAppQueryBuilder = subAppDao.queryBuilder()
                .where(SubAppDao.Properties.CatgID.eq(catgId), SubAppDao.Properties.GID.eq(gid))
                .distinct();
        // The order decides which duplicate survives: ElemSize descending, then SNO ascending.
        // Example: rows for id 7 with (ElemSize 2, SNO 5) and (ElemSize 1, SNO 1) keep the first
        // one.
        List<SubApp> subApps = subAppQueryBuilder
                .orderDesc(SubAppDao.Properties.ElemSize).orderAsc(SubAppDao.Properties.SNO).list();
        filterSameSubApp(subApps);
        populateSubAppDetail(subApps);
        return subApps;
    }

    /**
     * Keeps the first entry for each SubAppID and removes later ones in place; null entries are
     * left in the list.
     */
    private static void filterSameSubApp(List<SubApp> subApps) {
        Set<Long> subAppIdSet = new HashSet<Long>();
        if (subApps != null && !subApps.isEmpty()) {
            SubApp appTemp = null;
            Iterator<SubApp> iterator = subApps.iterator();
            while (iterator.hasNext()) {
                appTemp = iterator.next();
                if (appTemp != null) {
                    if (subAppIdSet.contains(appTemp.getSubAppID())) {
                        iterator.remove();
                    } else {
                        subAppIdSet.add(appTemp.getSubAppID());
                    }
                }
            }
        }
    }

    /**
     * Runs one detail query per app and attaches the result, so the cost grows with the number of
     * apps in the category.
     */
    private static void populateSubAppDetail(List<SubApp> subApps) {
        if (!Util_collectionKt.isNullOrEmpty(subApps)) {
            SubAppDetailDao subAppDetailDao = DBManager.instance().getDaoSession().getSubAppDetailDao();
            List<SubAppDetail> details;
            for (SubApp subApp : subApps) {
                details = subAppDetailDao.queryBuilder().where(SubAppDetailDao.Properties.SubAppID.eq(subApp.getSubAppID())).build().list();
                subApp.setSubAppDetls(details);
            }
        }
    }

    /**
     * Used when no categories are stored; results are neither deduplicated by SubAppID nor given
     * their details.
     */
    private static List<SubApp> loadSubAppsPre(int entranceType, long gid) {
        SubAppDao subAppDao = DBManager.instance().getDaoSession().getSubAppDao();
        return subAppDao.queryBuilder()
                .where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(entranceType))
                .orderAsc(SubAppDao.Properties.SNO)
                .distinct().list();
    }

    /**
     * A null or empty list still deletes all user rows with GID 0, leaving the user page empty.
     */
    public static void saveUserSubApp(List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao
                .queryBuilder()
                .where(SubAppDao.Properties.GID.eq(0))
                .where(SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        if (subApps != null && subApps.size() != 0) {
            dao.insertOrReplaceInTx(subApps);
            saveSubAppCategory(subApps);
        }
    }

    public static void saveSubApp(SubApp subApp) {
        if (subApp != null) {
            SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();

            // insertOrReplace overwrites the stored row with the same key, which is how
            // onSubAppClick persists the cleared isNew flag; a null app is ignored.
            dao.insertOrReplace(subApp);
        }
    }

    public static List<SubApp> getGroupSubApps(long grpId) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        // Filters on both group id and the Grp entrance type and orders by SNO ascending.
        return dao.queryBuilder().where(SubAppDao.Properties.GID.eq(grpId)).where(SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue())).orderAsc(SubAppDao.Properties.SNO).list();
    }

    public static List<SubAppCategory> getGroupSubAppCategories(long grpId) {
        return getSubAppCategories(EntranceType.Grp.getValue(), grpId);
    }


    /**
     * 保存群组程序，grpId 为 0 时先清除所有群组程序，否则只清除该群组的程序
     *
     * @param subApps
     */
    public static void saveGroupSubApps(long grpId, List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        if (grpId == 0) {
            dao
                    .queryBuilder()
                    .where(SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            dao
                    .queryBuilder()
                    .where(SubAppDao.Properties.GID.eq(grpId))
                    .where(SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // Categories are saved along with the apps; a null or empty list just leaves the deleted
        // rows gone.
        if (subApps != null && subApps.size() != 0) {
            dao.insertOrReplaceInTx(subApps);
            saveSubAppCategory(subApps);
        }
    }

    public static void saveFoundSubApps(List<SubApp> subApps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        // Found rows are deleted for every group id before the new list is inserted.
        dao
                .queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (subApps != null && subApps.size() != 0) {
            dao.insertOrReplaceInTx(subApps);
        }
    }

    public static boolean hasNewTipFoundSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        // True when at least one Found row still has isNew set; it does not look at user or group
        // rows.
        return dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()), SubAppDao.Properties.IsNew.eq(true)).count() > 0;
    }
}
