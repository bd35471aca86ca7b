/*
 * Static helpers that keep local dictionary data (group permissions, value lists, group types,
 * member types, ads, subjects) in step with the server and the local database. The *Sync methods
 * subscribe to an SnsApi or ad-API observable and block the calling thread until the first
 * emission. Most of them then record a refresh time through PolicyManger, keyed by the current
 * user ID. Query and save methods go straight to DAOs from DBManager's session, DaoMaster or
 * CommonSupport. Each ...AfterClear method empties its whole table and then reuses the matching
 * plain save, so it does a full replacement where the plain save only upserts.
 */
package ucux.app.biz;

import java.util.List;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.AD;
import ucux.entity.common.ADType;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.dao.ADDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupTypeDao;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.api.SnsApi;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.PolicyManger;
import ucux.mdl.common.CommonSupport;
import ucux.entity.common.StringTable;
import ucux.mdl.common.ad.ADMgr;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 功能说明:其它业务辅助类
 */
public class OtherBiz {

    /**
     * 同步更新权限字典
     */
    public static void getGroupPermissionSync() {
        // The mapped list is not returned, so only the side effect of the call and the stamped
        // time remain. toBlocking().first() rethrows a stream error and throws
        // NoSuchElementException if the stream completes empty.
        SnsApi.updateGroupPermissionsAsync()
                .map(new Func1<List<GroupPermission>, List<GroupPermission>>() {
                    @Override
                    public List<GroupPermission> call(List<GroupPermission> groupPermissions) {
                        // The time is stamped inside map, so it is written only once a list has
                        // actually been emitted, not when the request fails.
                        PolicyManger.setGroupPermissionTime(AppDataCache.instance().getUID());
                        return groupPermissions;
                    }
                })
                .compose(new ApiScheduler<List<GroupPermission>>())
                .toBlocking()
                .first();
    }

    /**
     * The gtype argument is matched against the GID column. Every permission row for it is
     * returned, or an empty list when there is none.
     */
    public static List<GroupPermission> getgGroupPermissions(long gtype) {
        GroupPermissionDao permissionDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return permissionDao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gtype))
                .list();
    }

    /**
     * Both conditions are ANDed: gtype matches GID and gtypeId matches MTypeID, so the result is a
     * subset of the single-argument overload.
     */
    public static List<GroupPermission> getgGroupPermissions(long gtype,long gtypeId) {
        GroupPermissionDao permissionDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return permissionDao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gtype),
                       GroupPermissionDao.Properties.MTypeID.eq(gtypeId))
                .list();
    }

    /**
     * 保存值列表字典
     *
     * @param vl 值列表数据
     */
    public static void saveValueLists(List<ValueListApiModel> vl) {
        // A null or empty list does nothing, so no transaction is opened.
        if (vl != null && vl.size() > 0) {
            ValueListApiModelDao tagDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            // All rows are written in one transaction, and rows with an existing key are replaced
            // rather than duplicated.
            tagDao.insertOrReplaceInTx(vl);
        }
    }

    /**
     * 删除后并插入值列表字典
     *
     * @param vl 值列表数据
     */
    public static void saveValueListAfterClear(List<ValueListApiModel> vl) {
        ValueListApiModelDao tagDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
        // The clear runs before the null check in saveValueLists, so passing null or an empty list
        // leaves the table empty.
        tagDao.deleteAll();
        saveValueLists(vl);
    }


    /**
     * 同步更新值列表字典
     *
     */
    public static List<ValueListApiModel> getValueListSync() {

        List<ValueListApiModel> vlamBeans = SnsApi
                .updateAllValueListAsync()
                .compose(new ApiScheduler<List<ValueListApiModel>>())
                .toBlocking()
                .first();

        // Reached only after first() returns normally, so a failed fetch keeps the previous
        // refresh time.
        PolicyManger.setValueListTime(AppDataCache.instance().getUID());
        return vlamBeans;
    }

    public static GroupType getGroupType(long gtypeid, short level){
        GroupTypeDao tagDao = DBManager.instance().getDaoSession().getGroupTypeDao();
        List<GroupType> groupTypes = tagDao.queryBuilder()
                .where(GroupTypeDao.Properties.GTypeID.eq(gtypeid),
                        GroupTypeDao.Properties.Level.eq(level))
                .list();

        // No order is set, so when several rows share the type ID and level, the one returned is
        // whichever the query lists first. An empty result gives null.
        return  groupTypes == null || groupTypes.size() == 0 ? null : groupTypes.get(0);
    }

    /**
     * 保存群类型字典
     *
     * @param groupTypes 群类型分组数据
     */
    public static void saveGroupTypes(List<GroupType> groupTypes) {
        if (groupTypes != null && groupTypes.size() > 0) {
            GroupTypeDao tagDao = DBManager.instance().getDaoSession().getGroupTypeDao();
            tagDao.insertOrReplaceInTx(groupTypes);
        }
    }

    /**
     * 删除后并插入群类型字典
     *
     * @param groupTypes 群类型分组数据
     */
    public static void saveGroupTypesAfterClear(List<GroupType> groupTypes) {
        GroupTypeDao tagDao = DBManager.instance().getDaoSession().getGroupTypeDao();
        // As with value lists, the delete is unconditional, so null or empty input clears all
        // group types.
        tagDao.deleteAll();
        saveGroupTypes(groupTypes);
    }


    /**
     * 同步更新群分类数据
     *
     */
    public static List<GroupType> getGroupTypesSync() {

        return SnsApi.updateGroupTypeAsync()
                .map(new Func1<List<GroupType>, List<GroupType>>() {
                    @Override
                    public List<GroupType> call(List<GroupType> groupTypes) {
                        // Stamped only after an emission, as in getGroupPermissionSync, but here
                        // the list is also returned to the caller.
                        PolicyManger.setGroupTypeTime(AppDataCache.instance().getUID());
                        return groupTypes;
                    }
                })
                .compose(new ApiScheduler<List<GroupType>>())
                .toBlocking()
                .first();
    }


    /**
     * 根据GTypeID 取角色 但是排除老师
     *
     * @return List<MemberType>
     */
     public static List<MemberType> getMemberTypesNoTeacher(long gtypeid) {
        // 11 为老师角色的MTypeID
        return DaoMaster.INSTANCE.getRelationExtDao().
                queryMemberTypeByGTypeIdExcludeMTypeId(gtypeid, 11L);
    }

    @Deprecated
    public static List<AD> getADsSync(@ADType int type, int count) {
        // Blocks until the first emission. The result is only returned, not stored; refreshAdsSync
        // passes it on to ADMgr.
        return CommonSupport.getAdApi().getADListByType(type, count)
                .compose(new ApiScheduler<List<AD>>())
                .toBlocking()
                .first();
    }

    /**
     * Fetches one ad by ID, stores it and returns it. activeListener is forwarded as saveAd's
     * postEvent flag.
     */
    public static AD getADSync(long adid, boolean activeListener) {
        AD ad = CommonSupport.getAdApi().getADByID(adid)
                .compose(new ApiScheduler<AD>())
                .toBlocking()
                .first();

        // saveAd ignores a null ad, so a null result is returned without being stored or
        // announced.
        saveAd(ad, activeListener);

        return ad;
    }

    /**
     * Two ad types are refreshed one after the other, with up to 10 ads each. An exception from
     * the first fetch stops the method before type 31 is requested.
     */
    public static void refreshAdsSync() {
        List<AD> ads = getADsSync(2, 10);
        ADMgr.INSTANCE.updateADList(ads, 2);

        ads = getADsSync(31, 10);
        ADMgr.INSTANCE.updateADList(ads, 31);
    }

    /**
     * 保存广告列表
     *
     * @param ads 后台获取过来的广告
     */
    public static void saveAds(List<AD> ads, int typeID, boolean clearOld, boolean postEvent) {
        ADDao adDao = DBManager.instance().getDaoSession().getADDao();

        // Only rows whose TypeID equals typeID are deleted; ads of other types stay. Entities
        // already loaded in the session are not detached by this delete.
        if (clearOld) {
            adDao.queryBuilder()
                    .where(ADDao.Properties.TypeID.eq(typeID))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        if (ads != null && ads.size() > 0) {
            adDao.insertOrReplaceInTx(ads);
        }

        // The event is posted even when ads was null or empty, so listeners also hear about a type
        // that was only cleared.
        if (postEvent) {
            EventCenter.OtherEvent.postUpdateAdEvent(typeID);
        }
    }

    public static void saveAd(AD ad, boolean postEvent) {
        // A null ad neither writes nor posts an event.
        if (ad != null) {
            ADDao adDao = DBManager.instance().getDaoSession().getADDao();
            adDao.insertOrReplaceInTx(ad);

            // The event carries the ad's own type ID, since no type is passed in.
            if (postEvent)
                EventCenter.OtherEvent.postUpdateAdEvent(ad.getTypeID());
        }
    }

    public static List<MemberType> getMemberTypesSync() {
        // Unlike the other sync fetches, this one uses observeOn(Schedulers.io()) instead of
        // ApiScheduler before blocking.
        List<MemberType> mTypeBeans = SnsApi.getMemberTypeAsync()
                .observeOn(Schedulers.io())
                .toBlocking()
                .first();

        // Member types are stored before the refresh time is stamped, so the stamp is written only
        // after both the fetch and resetMemberTypes succeed.
        DaoMaster.INSTANCE.getRelationExtDao().resetMemberTypes(mTypeBeans);
        PolicyManger.setMemberTypeTime(AppDataCache.instance().getUID());

        return mTypeBeans;
    }

    /** 本地保存的科目（新加的在前） */
    public static List<StringTable> getSubjects() {
        return CommonSupport.getDao().querySubjectList();
    }

    public static void saveSubjects(List<StringTable> subjects) {
        CommonSupport.getDao().insertOrReplaceSubjectList(subjects);
    }

    public static void saveSubject(StringTable subject) {
        CommonSupport.getDao().insertOrReplaceSubject(subject);
    }

    public static void deleteSubjects(StringTable subject) {
        CommonSupport.getDao().deleteSubject(subject);
    }
}
