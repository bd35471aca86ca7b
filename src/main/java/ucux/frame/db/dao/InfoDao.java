/*
 * Binds the DAO base to greenDAO's InfoDao, which is written with its full package because this
 * class has the same simple name.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.session.sd.Info;
import ucux.mgr.db.DBManager;

/**
 * 通知(Info)的本地数据：每个群只缓存最新的一页
 */
public abstract class InfoDao extends BaseDaoImpl<Info> {

    @Override
    public ucux.entity.dao.InfoDao getDao() {
        return DBManager.instance().getDaoSession().getInfoDao();
    }

    /** 该群缓存的最新一页，新的在前 */
    public abstract List<Info> queryLatestPage(long gid);

    /** 以这一页替换该群的缓存 */
    public abstract void insertOrReplaceInTx(long gid, List<Info> infos);

    public abstract void deleteAllByGid(long gid);

    /**
     * This delete takes an id and sits beside the inherited delete(T).
     */
    public abstract void delete(long infoId);
}
