/*
 * Reads and writes group member rows (Member) in the local greenDAO store, addressed by group id
 * (GID) and member id (MID). Writers delete matching GID and MID rows, or a whole GID, before
 * inserting, so stale rows for the same group and member are gone before the new ones go in.
 * Readers filter by group, member type, admin level, send right or parent link. Several lookups
 * compare against the signed-in user's id from AppDataCache. getMembersAndGrpPermission turns
 * stored members into IContactBook entries for contact lists, and uses a SpecIContactBook
 * placeholder when a member type is flagged NoCache.
 */
package ucux.app.biz;

import android.view.View;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.AdminLevel;
import ucux.enums.GroupPer;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IStickHeader;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class MemberBiz {

    public static void saveMembersAndClearOld(List<Member> members, long gid) {
        // Replaces a group's roster: all rows for gid are deleted, then the list is inserted in
        // one transaction. A null or empty list leaves the old rows untouched rather than clearing
        // the group.
        if (members != null && members.size() > 0) {
            MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
            // Deletes through a query; executeDeleteWithoutDetachingEntities leaves any entities
            // already loaded in the DAO's identity scope attached.
            memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
            memberDao.insertOrReplaceInTx(members);
        }
    }

    public static void saveMember(Member member) {
        // A null member is ignored. Deleting by GID and MID first means no other row for the same
        // member in that group survives beside the upserted one.
        if (member != null) {
            MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
            memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(member.getGID()),
                    MemberDao.Properties.MID.eq(member.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
            memberDao.insertOrReplace(member);
        }
    }

    public static void deleteMember(Member member) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(member.getGID()),
                        MemberDao.Properties.MID.eq(member.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMember(long gid, long mid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.MID.eq(mid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Clears every member row of one group, whatever its MID.
     */
    public static void deleteMember(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * Runs one delete per member, each as its own statement; null or empty input does nothing.
     */
    public static void deleteMembers(List<Member> members) {
        if (members == null || members.size() == 0) return;
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        for (Member member : members) {
            memberDao.queryBuilder().
                    where(MemberDao.Properties.GID.eq(member.getGID()),
                            MemberDao.Properties.MID.eq(member.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }


    /**
     * Per-member form of saveMember: each entry is deleted by GID and MID and then upserted, one
     * pair of statements at a time, with no shared transaction.
     */
    public static void saveMembersOneByOne(List<Member> members) {
        if (members == null || members.size() == 0) return;
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        for (Member member : members) {
            memberDao.queryBuilder().
                    where(MemberDao.Properties.GID.eq(member.getGID()),
                            MemberDao.Properties.MID.eq(member.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
            memberDao.insertOrReplace(member);
        }

    }


    /**
     * Empties the whole member table across all groups before inserting. With a null or empty
     * list, the table is left empty.
     */
    public static void saveAfterClear(List<Member> members) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        memberDao.deleteAll();
        if (members != null && members.size() > 0)
            memberDao.insertOrReplaceInTx(members);
    }


    /**
     * Builds an unsaved Member for the signed-in user with no GID or MID set. The phone number
     * from AppDataCache goes to PTel when mType is 12 and to Tel for any other type.
     */
    public static Member getJoinPostMember(short mType, String name, String mTitle) {
        Member member = new Member();
        member.setUID(AppDataCache.instance().getUID());
        member.setMTypeID(mType);
        member.setName(name);
        member.setGTitle(mTitle);
        member.setGTitle(mTitle);

        if (mType == 12) {
            member.setPTel(AppDataCache.instance().getTel());
        } else {
            member.setTel(AppDataCache.instance().getTel());
        }
        return member;
    }


    public static List<Member> getMembers(Groups groups) {
        return getMembers(groups.getGID());
    }


    public static List<Member> getMembers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid)).list();
    }


    /**
     * The result lists the optional GroupPermission entry first, then either one placeholder or
     * the stored members of that type. The entry's Desc joins the group and type names with no
     * separator; for example, group "A" and type "B" give "AB".
     */
    public static List<IContactBook> getMembersAndGrpPermission(Groups groups, MemberType membertype, boolean addGrpPermission) {

        List<IContactBook> contactBooks = new ArrayList<IContactBook>();

        if (addGrpPermission) {
            GroupPermission groupPermission = new GroupPermission();
            groupPermission.setGID(groups.getGID());
            groupPermission.setMTypeID(membertype.getMTypeID());
            groupPermission.setName(membertype.getName());
            groupPermission.setDesc(groups.getName() + membertype.getName());
            groupPermission.setPer(GroupPer.Group.getValue());
            contactBooks.add(groupPermission);
        }

        // For NoCache types the store is not read. A single SpecIContactBook stands in instead,
        // labelled with the type name after fixed prefixes.
        if (membertype.NoCache) {
            SpecIContactBook specData = new SpecIContactBook();
            specData.desc = "查看全部" + membertype.getName();
            specData.title = "全部" + membertype.getName();
            specData.mTypeId = membertype.getMTypeID();
            contactBooks.add(specData);
        } else {
            List<Member> members = getMembers(groups, membertype.getMTypeID());
            if (!Util_collectionKt.isNullOrEmpty(members))
                contactBooks.addAll(members);
        }

        return contactBooks;

    }

    public static List<Member> getMembers(Groups groups, long mtypeID) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(groups.getGID()),
                        MemberDao.Properties.MTypeID.eq(mtypeID)).list();
    }

    public static long getMembersCount(Groups groups, long mtypeID) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(groups.getGID()),
                        MemberDao.Properties.MTypeID.eq(mtypeID)).count();
    }


    public static String getMyGroupName(long gid) {
        // Looks up the user's row using the UID as the member id. When the user has no row in that
        // group, the name falls back to the signed-in user's own name.
        Member member = getMember(gid, AppDataCache.instance().getUID());
        String name = AppDataCache.instance().getUser().getName();
        if (member != null)
            name = member.getName();
        return name;
    }

    public static Member getMember(long gid, long mid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.MID.eq(mid)).unique();
    }


    public static String getDefaultSendName(long gid) {
        // Searches every group id that ContactsBiz returns for gid and picks the user's row with
        // the lowest MTypeID. For example, rows with MTypeID 12 and 5 yield the name from the
        // type-5 row. Returns "" when there are no ids or no row.
        List<Long> idList = ContactsBiz.getAllGroupId(gid);
        if (idList == null || idList.size() == 0) return "";
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        Member member = memberDao.queryBuilder().
                where(
                        MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()),
                        MemberDao.Properties.GID.in(idList)
                ).orderAsc(MemberDao.Properties.MTypeID).limit(1).unique();

        return member == null ? "" : member.getName();
    }

    public static Member getMember(long gid, long mid, long mtypeid) {
        // Returns the first match or null. Several rows with the same GID, MID and type are
        // accepted here, whereas greenDAO's unique() in getMember(gid, mid) throws on more than
        // one.
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        List<Member> members = memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.MID.eq(mid),
                        MemberDao.Properties.MTypeID.eq(mtypeid)).list();
        return (members == null || members.size() == 0) ? null : members.get(0);
    }


    public static List<Member> getGroupCanSendInfoMemebers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.AllowSendInfo.eq(true)).list();
    }

    /**
     * Counts the same rows as getGroupCanSendInfoMemebers in SQL, without loading them.
     */
    public static long getGroupCanSendInfoMemebersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.AllowSendInfo.eq(true)).count();
    }


    public static List<Member> getGroupAdminMemebers(long gid) {
        // The where and whereOr conditions are joined with AND. Only rows of this group whose
        // AdmLevel is Manager, Master or ClassManager match.
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid)).
                whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()),
                        MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue())).list();
    }

    public static boolean hasManagerMember() {
        // True when the signed-in user is a Manager in any stored group. Rows whose GID or MID is
        // zero or below are not counted.
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        long Cnt = memberDao.queryBuilder().
                where(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
                        MemberDao.Properties.UID.eq(AppDataCache.instance().getUID()),
                        MemberDao.Properties.GID.gt(0), MemberDao.Properties.MID.gt(0)).count();
        return Cnt > 0;
    }


    public static long getGroupAdminMembersCnt(long gid) {
        // Loads the full admin list and returns its size, so the count always agrees with
        // getGroupAdminMemebers; an empty or null list gives 0.
        List<Member> members = getGroupAdminMemebers(gid);
        return (members == null || members.size() == 0) ? 0 : members.size();
    }

    /**
     * get group members cnt
     */
    public static long getGroupMembersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid)).
                count();
    }

    /**
     * group not registered members
     */
    public static long getGroupUnrelateMemebersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid),
                        MemberDao.Properties.UID.eq(0)).
                count();
    }


    public static List<Member> getParentMembers(long gid, long mid) {
        // Returns the rows of the group whose ChildMID equals mid, so mid is matched as the
        // child's member id.
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().
                where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.ChildMID.eq(mid)).list();
    }


    /**
     * Placeholder contact entry with no backing database row. Only desc, title and mTypeId hold
     * data, and getMainName shows desc.
     */
    public static class SpecIContactBook implements IContactBook, IContactSelect {

        public String desc;
        public String title;
        public long mTypeId;

        @Override
        public long getPrimaryKey() {
            // Every instance has the same key, -5555, which getMapKey turns into the string
            // "-5555", so two placeholders in one map share a key.
            return -5555;
        }

        @Override
        public String getHead() {
            return "";
        }

        @Override
        public int getDefResId() {
            return 0;
        }

        @Override
        public String getMainName() {
            return desc;
        }

        @Override
        public String getRemarkName() {
            return null;
        }

        @Override
        public int sourceType() {
            return 1;
        }

        @Override
        public boolean isShowArrow() {
            return false;
        }

        @Override
        public boolean isSelected() {
            // Selection does nothing: isSelected is always false and setSelected ignores its
            // argument, so the entry cannot be toggled.
            return false;
        }

        @Override
        public void setSelected(boolean isSelected) {

        }

        /**
         * The style hooks are no-ops, so the placeholder keeps whatever styling the view already
         * has.
         */
        @Override
        public void setOtherViewStyle(View view) {

        }

        @Override
        public void setOtherView2Style(TextView view) {

        }

        @Override
        public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {

        }

        @Override
        public void setStickHeaderStyle(IStickHeader headerStyle) {

        }

        @Override
        public int getSortFieldOne() {
            // Both numeric sort keys are Integer.MAX_VALUE, the largest int, so an ascending sort
            // on them puts the placeholder after real entries.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getSortFieldTwo() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getSortFieldThree() {
            return "";
        }

        @Override
        public String getPYCode() {
            // The text keys return a single space rather than an empty string.
            return " ";
        }

        @Override
        public String getFirstChar() {
            return " ";
        }

        @Override
        public String getHeaderString() {
            return " ";
        }

        @Override
        public String getMapKey() {
            return String.valueOf(getPrimaryKey());
        }

        @Override
        public String getSelectName() {
            return " ";
        }
    }

}
