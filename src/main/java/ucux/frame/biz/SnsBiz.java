/*
 * Saves group permissions, group types, member types and function controls by emptying each table
 * and inserting the new list, and looks up function control rows by GID and function ID. A null or
 * empty list leaves its table empty.
 */
package ucux.frame.biz;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import ucux.entity.common.FuncControl;
import ucux.entity.dao.FuncControlDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.GroupTypeDao;
import ucux.entity.dao.MemberTypeDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.MemberType;
import ucux.mgr.db.DBManager;

public class SnsBiz {

    public static void saveGroupPermissionsWithClear(List<GroupPermission> permissions) {
        GroupPermissionDao gradeDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        gradeDao.deleteAll();

        // insertInTx writes all rows in one transaction, after the table has already been emptied.
        if (!Util_collectionKt.isNullOrEmpty(permissions)) {
            gradeDao.insertInTx(permissions);
        }
    }

    public static void saveGroupTypeWithClear(List<GroupType> permissions) {
        GroupTypeDao gradeDao = DBManager.instance().getDaoSession().getGroupTypeDao();
        gradeDao.deleteAll();

        if (!Util_collectionKt.isNullOrEmpty(permissions)) {
            gradeDao.insertInTx(permissions);
        }
    }


    public static void saveMemberTypeWithClear(List<MemberType> mtlist) {
        MemberTypeDao mtDao = DBManager.instance().getDaoSession().getMemberTypeDao();
        mtDao.deleteAll();

        if (!Util_collectionKt.isNullOrEmpty(mtlist)) {
            mtDao.insertInTx(mtlist);
        }
    }

    public static void saveFuncControlWithClear(List<FuncControl> vlist) {
        FuncControlDao vlmDao = DBManager.instance().getDaoSession().getFuncControlDao();
        vlmDao.deleteAll();
        if (!Util_collectionKt.isNullOrEmpty(vlist)) {
            vlmDao.insertInTx(vlist);
        }
    }


    public static final FuncControl getFuncControlDb(long GID, long functionID) {
        FuncControlDao dao = DBManager.instance().getDaoSession().getFuncControlDao();
        // Both conditions must match; limit(1) keeps at most one row, and null comes back when
        // none matches.
        return dao.queryBuilder().where(FuncControlDao.Properties.GID.eq(GID),
                FuncControlDao.Properties.FuncID.eq(functionID)
        ).limit(1).build().unique();
    }

    public static final FuncControl getFblogFuncControlDb(long GID) {
        FuncControlDao dao = DBManager.instance().getDaoSession().getFuncControlDao();
        // The GID condition is ANDed with the OR of function IDs 7 and 9; if rows for both exist,
        // limit(1) with no ordering returns whichever row the database yields first.
        return dao.queryBuilder().where(FuncControlDao.Properties.GID.eq(GID)
        ).whereOr(FuncControlDao.Properties.FuncID.eq(7),
                FuncControlDao.Properties.FuncID.eq(9)
        ).limit(1).build().unique();
    }
}
