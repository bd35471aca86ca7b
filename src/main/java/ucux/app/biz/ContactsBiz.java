/*
 * Static helpers over the local contacts database. They build the contacts home list from stored
 * organization and social groups plus friends, read and write friend rows, and answer permission
 * and role questions about the current user. Most checks query the Member, Groups and
 * GroupPermission DAOs and filter member rows by the current UID from AppDataCache. Groups form a
 * two-level tree: a group with PGID > 0 resolves to its parent, and several methods treat the
 * parent together with its children as one organization. canSendInfoInGroup combines the manager,
 * staff-permission and other-group checks into one decision.
 */
package ucux.app.biz;

import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ucux.app.R;
import ucux.app.entity.ContactLocalModel;
import ucux.app.managers.UnreadHelper;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.enums.AdminLevel;
import ucux.enums.GroupPer;
import ucux.frame.db.DaoMaster;
import ucux.impl.IContactBook;
import ucux.mdl.contact.ContactSupport;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 通讯录的Service类
 */

public class ContactsBiz {

    /**
     * Puts groups first and friends after them, keeping each source's order. It returns an empty
     * list, never null, when neither source has rows.
     */
    public static List<IContactBook> getLevel1List() {
        List<IContactBook> datas = new ArrayList<IContactBook>();
        List<Groups> groups = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
        if (groups != null && groups.size() > 0) {
            datas.addAll(groups);
        }
        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0) {
            datas.addAll(friends);
        }
        return datas;
    }

    @Deprecated
    public static List<IContactBook> getLevel1ListWithLocal() {
        List<IContactBook> datas = new ArrayList<IContactBook>();
        List<Groups> groups = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
        if (groups != null && groups.size() > 0) {
            datas.addAll(groups);
        }

        ContactLocalModel newFriend = new ContactLocalModel(1l, "新好友", R.drawable.skin_contact_newfriend);
        boolean hasNewFriend = BasePushMsgBiz.hasNewFriendNotifyMsg();
        // Marks the new-friend entry with unread count 1 and tip level 0 only when a new-friend
        // notify message exists; otherwise the entry keeps the model's default counts.
        if (hasNewFriend) {
            newFriend.setUnreadCnt(1);
            newFriend.setTipLevel(0);
        }
        ContactLocalModel groupChat = new ContactLocalModel(2l, "群聊", R.drawable.skin_contact_groupchat);
        ContactLocalModel groupMP = new ContactLocalModel(3l, "订阅号", R.drawable.skin_contact_subscribe);
        datas.add(newFriend);
        datas.add(groupChat);
        datas.add(groupMP);

        boolean studentOrParent = ContactSupport.getContactBiz().isStudentOrParent(AppDataCache.instance().getUID());
        if (studentOrParent) {
            ContactLocalModel myFamily = new ContactLocalModel(4l, "我的家属", R.drawable.skin_contact_family);
            datas.add(myFamily);
        }

        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0) {
            datas.addAll(friends);
        }
        return datas;
    }


    /**
     * Same layout as getLevel1List, but drops every group whose GID appears in filterGids.
     * filterGids must be non-null whenever groups exist, because it is iterated for each group.
     */
    public static List<IContactBook> getLeve1List(List<Long> filterGids) {
        List<IContactBook> datas = new ArrayList<IContactBook>();
        List<Groups> groups = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
        if (groups != null && groups.size() > 0) {
            // Removal goes through the iterator, so the list is not modified while it is being
            // walked. Example: groups 5, 7, 9 with filter [7] leaves 5 and 9, followed by the
            // friends.
            for (Iterator<Groups> iterator = groups.iterator(); iterator.hasNext(); ) {
                Groups item = iterator.next();
                for (long gid : filterGids) {
                    if (item.getGID() == gid) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // Filtering may have removed every group, so groups are added only if any remain.
            if (groups != null && groups.size() > 0) {
                datas.addAll(groups);
            }
        }
        List<UserFriend> friends = getMyUserFriends();
        if (friends != null && friends.size() > 0) {
            datas.addAll(friends);
        }
        return datas;
    }

    public static List<UserFriend> getMyUserFriends() {
        return ContactSupport.getContactBiz().queryUserFriendList();
    }

    /**
     * 保存好友数据
     *
     * @param userFriend
     */
    public static void saveUserFriend(UserFriend userFriend) {
        // insertOrReplace overwrites a row that has the same key instead of adding a second one.
        UserFriendDao dao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        dao.insertOrReplace(userFriend);
    }

    /**
     * 删除好友
     *
     * @param userFriend
     */
    public static void deleteUserFriend(UserFriend userFriend) {
        UserFriendDao dao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        dao.delete(userFriend);
    }

    /**
     * 根据好友关系id和获取好友对象
     *
     * @param fid
     * @return
     */
    public static UserFriend getUserFriend(long fid) {
        // Matches fid against the FUID column, the same column getUserFriendByUid uses. It returns
        // the first matching row, or null when there is none.
        UserFriend userFriend = null;
        UserFriendDao dao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        List<UserFriend> userFriends = dao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(fid)).list();
        if (userFriends != null && userFriends.size() != 0) {
            userFriend = userFriends.get(0);
        }
        return userFriend;
    }

    /**
     * 根据uid判断是否是好友，如果不是好友返回false
     */
    public static boolean isUserFriend(long uid) {
        UserFriendDao dao = DBManager.instance().getDaoSession()
                .getUserFriendDao();
        // Counts the matching rows instead of loading them; any count above zero means the user is
        // a friend.
        long cnt = dao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(uid)).count();
        return cnt > 0;
    }

    /**
     * 根据uid获取好友的备注或者姓名
     *
     * @param uid
     * @param defName
     * @return
     */
    public static String getUserFriendName(long uid, String defName) {
        // A non-empty remark wins over FName. When uid is not a friend, defName is returned
        // unchanged. Example: remark "" and FName "Wang" gives "Wang".
        UserFriend friend = ContactsBiz.getUserFriendByUid(uid);
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getRemark())) {
                defName = friend.getFName();
            } else {
                defName = friend.getRemark();
            }
        }
        return defName;
    }

    /**
     * 根据uid获取好友
     */
    public static UserFriend getUserFriendByUid(long uid) {
        UserFriend userFriend = null;
        UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
        List<UserFriend> userFriends = dao.queryBuilder()
                .where(UserFriendDao.Properties.FUID.eq(uid)).list();
        if (userFriends != null && userFriends.size() != 0) {
            userFriend = userFriends.get(0);
        }
        return userFriend;
    }

    /**
     * 重复添加小孩身份
     *
     * @param member
     * @return
     */
    public static boolean hasSameChild(Member member) {
        boolean result = false;
        // Applies only to a type-12 member with a positive ChildMID. It is true when the current
        // user already has a row in the same group with the same type and the same ChildMID. In
        // every other case it is false and no query is run.
        if ((member != null && member.getMTypeID() == 12) && member.getChildMID() > 0) {
            MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
            List<Member> members = dao.queryBuilder().where(
                    MemberDao.Properties.GID.eq(member.getGID()),
                    MemberDao.Properties.MTypeID.eq(member.getMTypeID()),
                    MemberDao.Properties.ChildMID.eq(member.getChildMID()),
                    MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()))
                    .list();
            if (members != null && members.size() > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断身份是否是家长
     *
     * @param member
     * @return
     */
    public static boolean isMemberParent(Member member) {
        boolean result = false;
        // Applies only to a type-13 member whose ChildMID is 0. It looks for a type-12 row of the
        // current user in the same group whose ChildMID points back at this member's MID. Example:
        // member MID 300 and a current-user row with type 12 and ChildMID 300 gives true.
        if ((member != null && member.getMTypeID() == 13) && member.getChildMID() == 0) {
            MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
            List<Member> members = dao.queryBuilder().where(
                    MemberDao.Properties.GID.eq(member.getGID()),
                    MemberDao.Properties.MTypeID.eq((short) 12),
                    MemberDao.Properties.ChildMID.eq(member.getMID()),
                    MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()))
                    .list();
            if (members != null && members.size() > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 从通讯录享点出发的时候到权限控制这个班是否可以向其他班分享（是否具有该班的普通老师身份）
     *
     * @param gid
     * @return
     */
    public static boolean canSendAllTeacherInGroup(long gid) {
        boolean result = false;
        GroupPermissionDao dao = DBManager.instance().getDaoSession()
                .getGroupPermissionDao();
        // Counts permission rows for gid that have MTypeID 11 and the GroupStaff permission. The
        // user is not filtered here; any matching stored row is enough.
        long cnt = dao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gid),
                        GroupPermissionDao.Properties.MTypeID.eq(11),
                        GroupPermissionDao.Properties.Per.eq(GroupPer.GroupStaff.getValue()))
                .count();
        if (cnt > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 从通讯录享点出发的时候到权限控制这个班是否可以向其他班分享（是否可以向其他班推送消息）
     *
     * @param pgid
     * @param cgid
     * @return
     */
    public static boolean canSendOtherGroup(long pgid, long cgid) {
        boolean result = false;
        GroupPermissionDao dao = DBManager.instance().getDaoSession()
                .getGroupPermissionDao();
        // unique() expects at most one OtherGroup permission row per parent gid.
        GroupPermission permission = dao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(pgid),
                        GroupPermissionDao.Properties.Per.eq(GroupPer.OtherGroup.getValue()))
                .unique();
        if (permission != null) {
            if (!Util_stringKt.isNullOrEmpty(permission.getOtherGIDs())) {
                // OtherGIDs is parsed as a JSON list of ids, and cgid is allowed only if it
                // appears with a positive value. Example: "[4,9]" with cgid 9 gives true; with
                // cgid 0 it gives false.
                List<Long> gids = FastJsonKt.toObjectList(permission.getOtherGIDs(), Long.class);
                for (long tgid : gids) {
                    if (tgid > 0 && tgid == cgid) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 在当前所属班中是否可以推送消息
     */
    public static boolean canSendInfoInGroup(long cgid, int infoType) {
        // Decision tree keyed on the stored group. Level-1 groups are checked directly or through
        // their child groups. Child groups (PGID > 0) are checked through their parent's
        // permissions. A group with no parent and a level other than 1 falls back to membership or
        // manager rights. An unknown cgid gives false.
        boolean result = false;
        Groups groups = DaoMaster.INSTANCE.getGroupDao().queryByGid(cgid);
        if (groups == null) {
            result = false;
        } else {
            if (groups.getLevel() == 1) {
                // infoType 11 is refused outright at level 1, before any role check.
                if (infoType == 11) { //通讯录组织无法分享通讯录
                    result = false;
                } else if (isGroupManager(groups)) { //如果是组织里面的管理身份则语序直接进行操作
                    result = true;
                } else {
                    // Without staff or other-group permission, the user may still send if they
                    // hold a sending-capable member row in any direct child of this group. A group
                    // with no children gives false.
                    if (!canSendAllTeacherInGroup(groups.getGID()) && !canSendOtherGroup(groups.getPGID(), groups.getGID())) {
                        GroupsDao dao = DBManager.instance().getDaoSession()
                                .getGroupsDao();
                        List<Groups> cGroups = dao.queryBuilder()
                                .where(GroupsDao.Properties.PGID.eq(groups.getGID()))
                                .list();
                        if (cGroups == null || cGroups.size() == 0) {
                            result = false;
                        } else {
                            // The child GIDs are copied into a primitive array for the
                            // hasMemberCanSendInfo overload that takes several group ids.
                            long[] cgids = new long[cGroups.size()];
                            for (int i = 0; i < cGroups.size(); i++) {
                                cgids[i] = cGroups.get(i).getGID();
                            }
                            result = DaoMaster.INSTANCE.getMemberDao().hasMemberCanSendInfo(AppDataCache.instance().getUID(), cgids);
                        }
                    } else {
                        result = true;
                    }
                }
            } else {
                if (groups.getPGID() > 0) {
                    // For a child group whose type is not 112, infoType 11 is refused before any
                    // permission check.
                    if (groups.getGTypeID() != 112L
                            && infoType == 11) { //没有分享通讯录的权限
                        result = false;
                    } else {
                        // Type-112 child groups ignore the parent's permissions and depend only on
                        // the user's own member row in this group.
                        if (groups.getGTypeID() == 112L) {
                            result = DaoMaster.INSTANCE.getMemberDao().hasMemberCanSendInfo(AppDataCache.instance().getUID(), groups.getGID());
                        } else {
                            // Staff permission on the parent, or an other-group permission on the
                            // parent listing this GID, grants sending. Otherwise membership or
                            // manager rights decide. Example: PGID 10 with OtherGIDs "[12]" and
                            // GID 12 gives true.
                            if (!canSendAllTeacherInGroup(groups.getPGID()) && !canSendOtherGroup(groups.getPGID(), groups.getGID())) {
                                boolean cResult = DaoMaster.INSTANCE.getMemberDao().hasMemberCanSendInfo(AppDataCache.instance().getUID(), groups.getGID());
                                boolean aResult = isGroupManager(groups.getGID());
                                if (cResult || aResult) {
                                    result = true;
                                } else {
                                    result = false;
                                }
                            } else {
                                result = true;
                            }
                        }
                    }
                } else {
                    // A root group that is not level 1 has no permission rows to consult, so only
                    // the user's membership or manager rights count.
                    boolean cResult = DaoMaster.INSTANCE.getMemberDao().hasMemberCanSendInfo(AppDataCache.instance().getUID(), groups.getGID());
                    boolean aResult = isGroupManager(groups.getGID());
                    if (cResult || aResult) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断如果存在学校身份，就返回true
     * 这边的学校指的是Level为1
     *
     * @return
     */
    public static boolean isInSchoolGroup() {
        boolean result = false;
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        // True if any stored group has type 11 and level 1. Membership is not checked, so any such
        // group kept locally counts.
        long groupCount = dao.queryBuilder()
                .where(GroupsDao.Properties.GTypeID.eq(11), GroupsDao.Properties.Level.eq(1))
                .count();
        if (groupCount > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 是否组织的管理者 只在组织中判断
     *
     * @param groups
     * @return
     */
    public static boolean isGroupManager(Groups groups) {
        // The initial true is always overwritten by the query result. groups must be non-null
        // because its ids are read straight away.
        boolean result = true;
        long pgid = groups.getGID();
        if (groups.getPGID() > 0) {
            pgid = groups.getPGID();
        }
        MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
        // Each where or whereOr clause is ANDed with the others. The query is: current UID, and
        // GID equal to the group or its root, and an admin level of Manager, ClassManager or
        // Master. For a root group, both GID alternatives are the same id.
        List<Member> members = dao.queryBuilder()
                .where(MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()))
                .whereOr(MemberDao.Properties.GID.eq(groups.getGID()), MemberDao.Properties.GID.eq(pgid))
                .whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()))
                .list();
        if (members == null || members.size() <= 0) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 判断在班级中是不是班长还是班教组织的管理者
     *
     * @param cgid
     * @return
     */
    public static boolean isOrganManager(long cgid) {
        // Unlike isGroupManager, this checks admin rows only in the root group, not in the class
        // itself. An unknown cgid gives false.
        boolean result = false;
        Groups group = DaoMaster.INSTANCE.getGroupDao().queryByGid(cgid);
        if (group != null) {
            long pgid = group.getGID();
            if (group.getPGID() > 0) {
                pgid = group.getPGID();
            }

            MemberDao dao = DBManager.instance().getDaoSession()
                    .getMemberDao();
            List<Member> members = dao.queryBuilder()
                    .where(MemberDao.Properties.UID.eq(
                            AppDataCache.instance().getUID()), MemberDao.Properties.GID.eq(pgid))
                    .whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()))
                    .list();
            if (members == null || members.size() <= 0) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是不是组织的管理者
     *
     * @param cgid
     * @return
     */
    public static boolean isGroupManager(long cgid) {
        // Looks up the group first so that an unknown cgid gives false instead of passing null to
        // the overload.
        Groups group = DaoMaster.INSTANCE.getGroupDao().queryByGid(cgid);
        if (group == null) {
            return false;
        }
        return isGroupManager(group);
    }

    /**
     * 是组织的管理者，或在该组织中是老师（MTypeID 11）
     */
    public static boolean isGroupManagerOrTeacher(long gid) {
        // The manager check covers the group and its root. The teacher row, however, must be in
        // gid itself.
        if (isGroupManager(gid)) return true;
        return DBManager.instance().getDaoSession().getMemberDao().queryBuilder()
                .where(MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()),
                        MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.MTypeID.eq((short) 11))
                .count() > 0;
    }

    /**
     * 判断在学校中是不是校级管理者
     *
     * @param gid
     * @return
     */
    public static boolean isSchoolManager(long gid) {
        // Collects every stored type-11, level-1 group and finds the current user's admin rows in
        // them. A positive gid limits the answer to that school; zero or a negative gid accepts
        // any school. Example: schools 100 and 200, Manager row in 200: gid 100 gives false, gid 0
        // gives true.
        boolean result = false;
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> groups = dao.queryBuilder()
                .where(GroupsDao.Properties.GTypeID.eq(11),
                        GroupsDao.Properties.Level.eq(1))
                .list();
        // Returning early here also keeps the in() clause below from being built with an empty
        // list.
        if (groups == null || groups.size() == 0) {
            result = false;
        } else {
            List<Long> schoolIds = new ArrayList<>(groups.size());
            for (Groups grp : groups) {
                schoolIds.add(grp.getGID());
            }
            MemberDao memberDao = DBManager.instance().getDaoSession()
                    .getMemberDao();
            List<Member> members = memberDao.queryBuilder()
                    .where(MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()),
                            MemberDao.Properties.GID.in(schoolIds))
                    .whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
                            MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()))
                    .list();
            if (members == null || members.size() == 0) {
                result = false;
            } else {
                if (gid > 0) {
                    result = false;
                    for (Member item : members) {
                        if (item.getGID() == gid) {
                            result = true;
                            break;
                        }
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 退出社群
     *
     * @param gid
     */
    public static void exitSocialGroup(long gid) {
        // Local group data is deleted first, then the app entries for gid. The unread refresh is
        // posted only when that second deletion reports a change.
        GroupBiz.deleteGroups(gid, true);// 本地删除社群相关数据
        boolean changed = DaoMaster.INSTANCE.getAppSdDao().deleteByGid(gid);
        if (changed) {
            UnreadHelper.instance().postUpdateAllAppSD();
        }
    }

    /**
     * 根据gid获取所属组织的所有班级id集合
     *
     * @param gid
     * @return
     */
    public static List<Long> getAllGroupId(long gid) {
        // An unknown gid gives a one-element list holding gid itself, so callers can still query
        // with it. Otherwise the list holds the root and every group whose PGID is the root, and
        // it always includes the group itself. Example: gid 12 with PGID 10 and stored groups 10,
        // 11, 12 gives their three ids. The result is never null or empty.
        List<Long> idList = null;
        Groups groups = DaoMaster.INSTANCE.getGroupDao().queryByGid(gid);
        if (groups == null) {
            idList = new ArrayList<>();
            idList.add(gid);
        } else {
            long pgid = groups.getGID();
            if (groups.getPGID() > 0) {
                pgid = groups.getPGID();
            }
            GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
            List<Groups> groupses = gDao.queryBuilder()
                    .whereOr(GroupsDao.Properties.GID.eq(pgid),
                            GroupsDao.Properties.PGID.eq(pgid))
                    .list();
            idList = new ArrayList<>(groupses.size());
            for (Groups item : groupses) {
                idList.add(item.getGID());
            }
        }
        return idList;
    }

    /**
     * 对方在该组织中有学生、家长以外的身份则可见，否则需在联系人列表中能看到对方
     */
    public static boolean canSeeUserDetail(long uid, long gid) {
        // Detail is visible when the target has any role other than types 12 and 13 in the
        // organization. Only when it does not is the contact-list rule applied.
        boolean result = true;
        boolean hasOtherMType = !onlyHasStudentOrParent(uid, gid);
        if (!hasOtherMType) {
            result = isUserInContactList(uid, gid);
        }
        return result;
    }

    /**
     * "我中有"规则：在联系人列表中能看到对方
     *
     * @param uid
     * @param gid
     * @return
     */
    public static boolean isUserInContactList(long uid, long gid) {
        // A friend row settles the check as true without any group query. Otherwise the target
        // needs a member row somewhere in the organization of gid, as resolved by getAllGroupId.
        boolean result = true;
        UserFriend uFriend = getUserFriendByUid(uid);
        if (uFriend == null) {
            List<Long> gids = getAllGroupId(gid);
            MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
            List<Member> member = dao.queryBuilder().where(MemberDao.Properties.UID.eq(uid), MemberDao.Properties.GID.in(gids)).list();
            if (Util_collectionKt.isNullOrEmpty(member)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Counts the target's rows in the organization whose type is neither 12 nor 13. It is also
     * true when the target has no rows there at all, so in canSeeUserDetail a stranger falls
     * through to the contact-list check.
     */
    public static boolean onlyHasStudentOrParent(long uid, long gid) {
        List<Long> gids = getAllGroupId(gid);
        MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
        return dao.queryBuilder()
                .where(MemberDao.Properties.UID.eq(uid),
                        MemberDao.Properties.MTypeID.notEq((short) 12),
                        MemberDao.Properties.MTypeID.notEq((short) 13),
                        MemberDao.Properties.GID.in(gids)).count() <= 0;
    }
}
