/*
 * Binds the DAO base to greenDAO's GroupsDao and declares the group lookups: existence checks,
 * reads and deletes by gid, and sub-group lists taken by pgid.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.dao.GroupsDao;
import ucux.entity.relation.contact.Groups;
import ucux.mgr.db.DBManager;

/**
 * 群组的本地数据
 */
public abstract class GroupDao extends BaseDaoImpl<Groups> {

    @Override
    public GroupsDao getDao() {
        return DBManager.instance().getDaoSession().getGroupsDao();
    }

    /**
     * Existence can be checked with a whole Groups entity or with just a gid.
     */
    public abstract boolean isExist(Groups groups);

    public abstract boolean isExist(long gid);

    public abstract void deleteByGid(long gid);

    public abstract List<Groups> querySubGroups(long pgid);

    public abstract Groups queryByGid(long gid);

    public abstract Groups queryByGidFull(long gid, long uid);

    public abstract List<Groups> queryOrganAndSocialGroups();

    public abstract List<Groups> querySubGroupsExcludeClass(long pgid);
}
