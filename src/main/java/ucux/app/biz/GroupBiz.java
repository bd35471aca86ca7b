/*
 * Reads and changes the local contact-group store and wraps the group API calls used by contact
 * screens. Queries for sub-groups look up which group types belong to a member type, select
 * level-2 children of a parent group with those types, and then stamp each result with the member
 * type's id and name. `createSuccess` runs after the group-creation request. It stores the new
 * group, its session and its member list, and it posts contact events so open lists refresh. Group
 * deletion fires the same organ-list event when asked.
 */
package ucux.app.biz;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.managers.TheadPoolManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.biz.GroupsBeanBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.GroupsDao;
import ucux.entity.relation.contact.GroupMember;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.session.sd.GroupSD;
import ucux.enums.CreateGroupScene;
import ucux.enums.GroupPer;
import ucux.frame.api.SnsApi;
import ucux.frame.api.base.ApiResponseErrorListener;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.mgr.db.DBManager;

public class GroupBiz {
    /**
     * Page size for group member paging. No method in this class reads it.
     */
    public static final int PAGE_SIZE = 100;

    /**获取学校名称（PGID 最大的群组名称）*/
    public static String getSchoolName(){
        String schoolName = "";
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        // Orders by PGID descending and takes one row, so the result is the name of the stored
        // group with the largest PGID.
        List<Groups> groups = dao.queryBuilder().orderDesc(GroupsDao.Properties.PGID).limit(1).list();
        // If no groups are stored, the empty string set above is returned.
        if(groups !=null && groups.size()!= 0) schoolName = groups.get(0).getName();
        return schoolName;
    }

    /**
     * Adds a member to group `gid` on the server. On success it stores the returned members,
     * refreshes that group's member views and closes the calling activity.
     */
    public static void createGroupMemberAsync(final Activity context, Member member, final long gid) {
        SnsApi.createGroupMember(gid, member)
                .compose(new ApiScheduler<List<Member>>())
                .subscribe(new DefaultSubscriber<List<Member>>() {
                    // Holds the loading dialog between callbacks. It is set in `onStart`, which
                    // runs before the request emits, so `onNext` and `onError` find it assigned.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        // `AppUtil.toError` gets the dialog so it can be dismissed along with
                        // showing the error.
                        AppUtil.toError(dialog, e);
                    }
                    @Override
                    public void onNext(List<Member> members) {
                        // Members are saved before the event is posted, so listeners that reload
                        // group `gid` see the new rows.
                        MemberBiz.saveMembersOneByOne(members);
                        EventCenter.ContactEvent.updateMemberEvent(gid);
                        DialogUtil.hideDialog(dialog);
                        // The activity is finished before the toast, so the message is shown using
                        // the context of an activity that is already closing.
                        context.finish();
                        AppUtil.showTostMsg(context, "添加人员成功");
                    }
                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(context, "正在处理添加人员，请稍后...");
                    }
                });
    }

    /**
     * Creates a group on the server. `listener` is notified only after the response is fully
     * stored locally. Any exception from `createSuccess` goes to `errorListener`, the same path as
     * a network failure, so the caller sees one outcome per request.
     */
    public static void addGroupAsync(
            CreateGroupScene sence, Groups groups, String admMids,
            final PBBiz.OnBizSuccessNotify listener, final ApiResponseErrorListener errorListener) {
        SnsApi.addGroup(admMids, sence, groups)
                .compose(new ApiScheduler<GroupMember>())
                .subscribe(new DefaultSubscriber<GroupMember>() {
                    @Override
                    public void onError(Throwable e) {
                        errorListener.onApiResponseError(e);
                    }

                    @Override
                    public void onNext(GroupMember groupMember) {
                        try {
                            createSuccess(groupMember);
                            listener.OnSuccessNotify();
                        } catch (Exception e) {
                            errorListener.onApiResponseError(e);
                        }
                    }
                });
    }

    /**
     * Stores each part of the creation response that is present. The group comes first, then its
     * session, then its members. A null response or a null GroupSD ends the method with nothing
     * stored.
     */
    private static void createSuccess(GroupMember response) {
        if (response == null || response.getGroupSD() == null) return;

        final GroupSD gSd = response.getGroupSD();
        if (gSd.getGroup() != null) {
            Groups groups = gSd.getGroup();
            DaoMaster.INSTANCE.getGroupDao().insertOrReplace(groups);
            // Level 1 or no parent (PGID 0) counts as a top-level organisation, which refreshes
            // the organisation list. Any other group refreshes the group list instead.
            if(groups.getLevel() == 1 || groups.getPGID() == 0)
            {
                EventCenter.ContactEvent.updateContactOrganListEvent();
            }else
                EventCenter.ContactEvent.updateContactGroupListEvent();
        }

        if (gSd.getSD() != null) {

            // The session is stored before the unread helper is told about it, so the update
            // refers to a saved row.
            SessionBiz.insertOrUpdate(gSd.getSD());
            UnreadHelper.instance().postUpdateAppSd(gSd.getSD());

            // 同步创建者拥有应用
            TheadPoolManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        SubAppBiz.syncGrpSavedSubApps(gSd.getSD().getBID(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (response.getMembers() != null) {
            List<Member> members = response.getMembers().getViewModelList();
            if (members != null && members.size() > 0) {
                // Replaces the stored members of the new group with the returned list. It keys on
                // `gSd.getGroup()`, so it relies on the response carrying a group whenever it
                // carries members.
                MemberBiz.saveMembersAndClearOld(members, gSd.getGroup().getGID());
                EventCenter.ContactEvent.addMembersEvent(members);
            }
        }
    }

    //region //过滤 IContactBook

    public static List<IContactBook> getSubGroupsAndGrpPermissions(long pgid, boolean addGrpPermission) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> groups;
        if (addGrpPermission) {
            groups = DaoMaster.INSTANCE.getGroupDao().querySubGroupsExcludeClass(pgid);
        } else {
            groups = DaoMaster.INSTANCE.getGroupDao().querySubGroups(pgid);
        }
        if (groups != null && groups.size() > 0) {
            beans.addAll(groups);
        }
        if (addGrpPermission) {
            List<GroupPermission> groupPermissions = OtherBiz.getgGroupPermissions(pgid);
            if (groupPermissions != null && groupPermissions.size() > 0) {
                beans.addAll(groupPermissions);
            }
        }
        return beans;
    }

    public static List<IContactBook> getSubGroupsWithMtype(long pgid, long mtypeId, String mtypeName) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> groups = getSubGroups(pgid, mtypeId);
        if (groups != null && groups.size() > 0) {
            for (Groups groups2 : groups) {
                // Each group is tagged with the member type it was reached through, so a later
                // selection knows which member type was chosen.
                groups2.setMtypeId(mtypeId);
                groups2.setMtypeName(mtypeName);
            }
            beans.addAll(groups);
        }
        return beans;
    }

    public static List<IContactBook> getSubGroupsAndGrpPermissions(
            long pgid, long mtypeId, String mtypeName, boolean addGrpPermission, boolean filterClasses, boolean onlyClasses) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> groups;
        // The class filter applies only when `mtypeId` is not 11. For 11 with `onlyClasses` false,
        // the last branch returns all sub-groups. With `onlyClasses` true, the second branch runs.
        if (filterClasses && mtypeId != 11) {
            groups = getSubGroupsNoClasses(pgid, mtypeId);
        } else if (onlyClasses) {
            // Keeps only groups that `GroupsBeanBiz.isClass` accepts, preserving query order.
            List<Groups> allGroups = getSubGroups(pgid, mtypeId);
            groups = new ArrayList<>();
            for (Groups g : allGroups) {
                if (GroupsBeanBiz.isClass(g)) groups.add(g);
            }
        } else {
            groups = getSubGroups(pgid, mtypeId);
        }
        if (groups != null && groups.size() > 0) {
            for (Groups groups2 : groups) {
                groups2.setMtypeId(mtypeId);
                groups2.setMtypeName(mtypeName);
            }
            beans.addAll(groups);
        }
        if (addGrpPermission) {
            // Unlike the two-argument overload, the permissions here are looked up for the given
            // member type as well as the parent.
            List<GroupPermission> groupPermissions = OtherBiz.getgGroupPermissions(pgid,mtypeId);
            if (groupPermissions != null && groupPermissions.size() > 0) {
                beans.addAll(groupPermissions);
            }
        }
        return beans;
    }

    /**
     * Returns true on the first GroupPermission whose per value equals `GroupPer.GroupStaff`.
     * Groups, members, a null list and an empty list all give false.
     */
    public static boolean canSendAllTeacherOrStaff(List<IContactBook> books) {
        boolean result = false;
        if (books != null && books.size() != 0) {
            for (IContactBook book : books) {
                if (book instanceof GroupPermission) {
                    GroupPermission gPermission = (GroupPermission) book;
                    if (gPermission.getPer() == GroupPer.GroupStaff.getValue())
                        return true;
                }
            }
        }
        return result;
    }

    public static List<IContactBook> getSubGrpsAndGrpPermissionsFilterClasses(
            long pgid, long mtypeId, String mtypeName, boolean addGrpPermission) {
        // Same query as the six-argument method, with class groups filtered out:
        // filterClasses=true, onlyClasses=false.
        return getSubGroupsAndGrpPermissions(pgid, mtypeId, mtypeName, addGrpPermission, true, false);
    }

    public static List<IContactBook> getSubGrpsAndGrpPermissionsOnlyClasses(
            long pgid, long mtypeId, String mtypeName, boolean addGrpPermission) {
        // Same query as the six-argument method, keeping class groups only: filterClasses=false,
        // onlyClasses=true.
        return getSubGroupsAndGrpPermissions(pgid, mtypeId, mtypeName, addGrpPermission, false, true);
    }


    //endregion

    public static List<Groups> getSubGroups(long pgid, long mtypeId) {
        // Collects every group type id mapped to this member type. The query below then matches
        // level-2 groups under `pgid` whose GTypeID is in that set.
        List<MemberType> memberTypes = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByMTypeId(mtypeId);
        List<Long> gtypeids = new ArrayList<>();
        for (MemberType mType : memberTypes) {
            gtypeids.add(mType.getGTypeID());
        }
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> groups = dao.queryBuilder()
                .where(GroupsDao.Properties.Level.eq(2), GroupsDao.Properties.PGID.eq(pgid), GroupsDao.Properties.GTypeID.in(gtypeids))
                .list();
        return groups;
    }

    public static List<Groups> getSubGroupsNoClasses(long pgid, long mtypeId) {
        List<MemberType> memberTypes = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByMTypeId(mtypeId);
        List<Long> gtypeids = new ArrayList<>();
        for (MemberType mType : memberTypes) {
            // Group type 112 is dropped from the id set, so groups of that type never match.
            // `getSubGroupsAndGrpPermissions` uses this as its class filter.
            if (mType.getGTypeID() != 112)
                gtypeids.add(mType.getGTypeID());
        }
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> groups = dao.queryBuilder()
                .where(GroupsDao.Properties.Level.eq(2), GroupsDao.Properties.PGID.eq(pgid), GroupsDao.Properties.GTypeID.in(gtypeids))
                .list();
        return groups;
    }

    /**
     * Deletes the group row by gid. Only the organisation-list refresh is posted, and only when
     * `activeEvent` is true.
     */
    public static void deleteGroups(long gid, boolean activeEvent) {
        DaoMaster.INSTANCE.getGroupDao().deleteByGid(gid);
        if (activeEvent) {
            EventCenter.ContactEvent.updateContactOrganListEvent();
        }
    }

    /**
     * Decides whether the student tab is shown from the `SendStudentInfo` flag. A class takes the
     * flag from its parent group when the parent is stored locally, and falls back to its own flag
     * otherwise. Every other group uses its own flag.
     */
    public static boolean isShowStudentTab(Groups groups) {
        boolean sendStudentInfo;
        if (GroupsBeanBiz.isCompanyOrSchool(groups)) {
            sendStudentInfo = groups.getSendStudentInfo();
        } else if (GroupsBeanBiz.isClass(groups)) {
            Groups parentGroup = DaoMaster.INSTANCE.getGroupDao().queryByGid(groups.getPGID());
            if (parentGroup != null) {
                sendStudentInfo = parentGroup.getSendStudentInfo();
            } else {
                sendStudentInfo = groups.getSendStudentInfo();
            }
        } else {
            sendStudentInfo = groups.getSendStudentInfo();
        }
        return sendStudentInfo;
    }


    /**
     * Builds an unsaved class group for posting. The phase id is stored as its decimal string, so
     * a phaseId of 3 becomes "3".
     */
    public static Groups createPostClassGroup(long pid, int gradId, int classNoId, int phaseId, String groupName) {
        Groups group = new Groups();
        group.setPGID(pid);
        group.setGrade(gradId);
        group.setClassNO(classNoId);
        group.setPhase("" + phaseId);
        group.setName(groupName);
        return group;
    }

    /*创建发布教师部门*/
    public static Groups createPostTeacherGroup(long pid, String groupName) {
        Groups group = new Groups();
        group.setPGID(pid);
        group.setName(groupName);
        return group;
    }
}
