/*
 * Ties the generic DAO base to greenDAO's AppSDDao and declares the session queries an
 * implementation must supply.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.dao.AppSDDao;
import ucux.entity.session.sd.AppSD;
import ucux.mgr.db.DBManager;

/**
 * 应用会话(AppSD)的本地数据
 */
public abstract class AppSdDao extends BaseDaoImpl<AppSD> {

    @Override
    public AppSDDao getDao() {
        // No reference is kept in a field; each call asks DBManager for its session again.
        return DBManager.instance().getDaoSession().getAppSDDao();
    }

    public abstract AppSD queryAppSd(long sdid);

    public abstract AppSD queryAppSdByGid(long gid);

    /**
     * The sdType overload narrows the match, as AppSdBiz does with SDType.Info.value.
     */
    public abstract AppSD queryAppSdByGid(long gid, int sdType);

    public abstract List<AppSD> queryOrganAppSds();

    public abstract boolean deleteByGid(long gid);

    public abstract void deleteAllCustomAppSds();
}
