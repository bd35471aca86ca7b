package ucux.biz;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.dao.FileEntityDao;
import ucux.mgr.db.DBManager;

/**
 * Local records of shared files (file cabinet, attachments): which remote file (fid) is saved at
 * which local path.
 */
public class FileShareBiz {

    private static FileEntityDao getDao() {
        return DBManager.instance().getDaoSession().getFileEntityDao();
    }

    /**
     * The record of the file with this fid, or null when none is stored.
     */
    public static FileEntity queryFileByFid(long fid) {
        List<FileEntity> list = getDao().queryBuilder()
                .where(FileEntityDao.Properties.Fid.eq(fid))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The record of the file saved at this local path, or null when none is stored.
     */
    public static FileEntity queryFileByLocalUrl(String localUrl) {
        List<FileEntity> list = getDao().queryBuilder()
                .where(FileEntityDao.Properties.LocalUrl.eq(localUrl))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the record, replacing the one stored for the same fid; the update time is set to now.
     */
    public static void insertOrUpdateFileByFid(FileEntity file) {
        FileEntity old = queryFileByFid(file.getFid());
        file.setId(old == null ? null : old.getId());
        file.setUpdateTimestamp(System.currentTimeMillis());
        getDao().insertOrReplace(file);
    }

    /**
     * insertOrUpdateFileByFid on an io thread; emits the stored record.
     */
    public static Observable<Object> insertOrUpdateFileByFidTask(final FileEntity file) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                insertOrUpdateFileByFid(file);
                return file;
            }
        }).subscribeOn(Schedulers.io());
    }

    public static List<FileEntity> queryAll() {
        return getDao().loadAll();
    }

    public static void deleteAll() {
        getDao().deleteAll();
    }
}
