/*
 * Thin static wrappers over the greenDAO user-address table. Each method fetches the DAO from the
 * shared DBManager session on every call, so the class holds no state of its own. doPolicy passes
 * the current user's ID from AppDataCache to PolicyManger and returns its answer.
 */
package ucux.app.biz;

import java.util.List;

import ucux.entity.dao.UserAddressDao;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.manager.PolicyManger;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 地址管理业务类
 */
public class UserAddressBiz {

    public static boolean doPolicy() {
        return PolicyManger.isUpdateUserAddress(AppDataCache.instance().getUID());
    }

    /**
     * Returns every stored row, with no ordering and no filtering by user.
     */
    public static List<UserAddress> getAddressesListLocal(){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        return addressDao.loadAll();
    }

    /**
     * Inserts each row inside one transaction, overwriting any stored row that has the same key.
     */
    public static void saveAddress(UserAddress... datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.insertOrReplaceInTx(datas);
    }

    public static void saveAddress(List<UserAddress> datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.insertOrReplaceInTx(datas);
    }

    /**
     * Empties the table before writing, so afterwards it holds exactly the given rows.
     */
    public static void saveAddressByClear(UserAddress... datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        addressDao.insertOrReplaceInTx(datas);
    }

    /**
     * Unlike the varargs form, a null or empty list only clears the table. Rows go in with plain
     * insert because the table was just emptied.
     */
    public static void saveAddressByClear(List<UserAddress> datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        if(null!=datas&&datas.size()>0){
            addressDao.insertInTx(datas);
        }
    }

    public static void deleteAddress(UserAddress datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.delete(datas);
    }

    public static void deleteAddress(long key){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteByKey(key);
    }

    public static void updateAddress(UserAddress data){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.update(data);
    }
}
