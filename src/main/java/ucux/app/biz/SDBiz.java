/*
 * Subscription-account helpers that query and delete AppSD rows through the greenDAO AppSDDao,
 * filter organisation subscriptions by group send permission via ContactsBiz, and dispatch a
 * subscription command either to the in-app browser or to the URI resolver.
 */
package ucux.app.biz;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.dao.AppSDDao;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.enums.SDType;
import ucux.frame.db.DaoMaster;
import ucux.lib.UxException;
import ucux.mgr.db.DBManager;

/**
 * 功能说明:订阅号业务辅助类操作类,提供有关订阅号方面的辅助处理功能
 */
public class SDBiz {

    public static final int PAGE_SIZE_SD = 200;

    public static List<AppSD> getUxAppSDs() {
        return ucux.frame.biz.AppSdBiz.INSTANCE.getUxAppSDsDB();
    }

    public static List<AppSD> getMsgAppSDs() {
        AppSDDao appSdDao = DBManager.instance()
                .getDaoSession()
                .getAppSDDao();

        // Returns only MP-type subscriptions whose follow status is FollowBySys.
        return appSdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.MP),
                        AppSDDao.Properties.FollowST.eq(MPFollowStatus.FollowBySys.getValue()))
                .list();
    }

    public static void deleteAPPSDbyUID(long uid, long type) {
        // Both values are numbers concatenated into the SQL; for example uid 5 and type 2 give
        // "delete from APP_SD where BID = 5 and SDTYPE = 2".
        String sql = "delete " +
                "from APP_SD " +
                "where BID = " + uid + " " +
                "and SDTYPE = " + type;

        AppSDDao appSdDao = DBManager.instance().getDaoSession().getAppSDDao();
        // Runs directly on the database, so the DAO's session cache is not updated for the deleted
        // rows.
        appSdDao.getDatabase().execSQL(sql);
    }

    public static void delete(AppSD cacheT) {
        AppSDDao appSdDao = DBManager.instance()
                .getDaoSession()
                .getAppSDDao();

        appSdDao.delete(cacheT);
    }

    /**
     * 获取去掉进校园服务号的群组服务号列表
     */
    public static List<AppSD> getPMGroupSdsWithoutMP() {
        AppSDDao appSdDao = DBManager.instance()
                .getDaoSession()
                .getAppSDDao();

        // Only the PM type is kept, which excludes MP rows because they carry a different SDType.
        return appSdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.PM))
                .list();
    }


    /**
     * Keeps each organisation subscription whose BID passes canSendInfoInGroup for infoType. The
     * result is a new list and is empty rather than null when the query returns nothing.
     */
    public static List<AppSD> getAppSdListCanSend(int infoType) {
        List<AppSD> lstInfoSd = DaoMaster.INSTANCE.getAppSdDao().queryOrganAppSds();
        List<AppSD> lstRtn = new ArrayList<>();
        if (lstInfoSd != null && lstInfoSd.size() > 0) {
            for (AppSD item : lstInfoSd) {
                if (ContactsBiz.canSendInfoInGroup(item.getBID(), infoType)) {
                    lstRtn.add(item);
                }
            }
        }
        return lstRtn;
    }

    public static void handleSdCmd(Context context, int cmdType, String cmd) throws UxException {
        // 1 opens cmd in the inner browser and 2 resolves it as a URI. Any other type throws
        // UxException with cmd in the message.
        switch (cmdType) {
            case 1://webView
                PBIntentUtl.runInnerBrowser(context, cmd);
                break;
            case 2://uri
                UriResolver.INSTANCE.resolver(context, cmd);
                break;
            default:
                throw new UxException("未能正确处理此操作:" + cmd);
        }
    }


}
