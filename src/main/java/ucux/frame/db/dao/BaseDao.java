/*
 * Lists the common write and delete operations for one entity type. The InTx variants act on
 * collections, and the key type of getDao stays a wildcard so each entity keeps its own.
 */
package ucux.frame.db.dao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * 一类实体的本地数据访问；getDao()是其greenDAO DAO
 */
public interface BaseDao<T> {
    AbstractDao<T, ?> getDao();

    long insertOrReplace(T item);

    void insertOrReplaceInTx(List<? extends T> items);

    void updateInTx(Iterable<? extends T> entities);

    void update(T entity);

    void delete(T item);

    void deleteAll();
}
