/*
 * Binds the DAO base to greenDAO's MemberDao and declares membership checks by gid and uid.
 */
package ucux.frame.db.dao;

import ucux.entity.relation.contact.Member;
import ucux.mgr.db.DBManager;

/**
 * 群组成员的本地数据
 */
public abstract class MemberDao extends BaseDaoImpl<Member> {

    @Override
    public ucux.entity.dao.MemberDao getDao() {
        return DBManager.instance().getDaoSession().getMemberDao();
    }

    public abstract boolean isInGroup(long gid, long uid);

    /**
     * gid is varargs, so callers pass zero or more group ids.
     */
    public abstract boolean hasMemberCanSendInfo(long uid, long... gid);
}
