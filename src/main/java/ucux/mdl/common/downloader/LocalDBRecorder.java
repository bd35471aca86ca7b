/*
 * Persists download state in the local greenDAO database as one DownFile row per remote URL plus
 * the DownFileBlock rows tagged with that URL. Loading reads the file row and attaches its blocks,
 * and saving recomputes progress before writing both. One delete method clears the blocks alone,
 * and the other clears the blocks and then the file row.
 */
package ucux.mdl.common.downloader;

import java.util.List;

import org.greenrobot.greendao.query.Query;

import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.mgr.db.DBManager;

class LocalDBRecorder extends AbsLocalRecorder {
    private DownFileDao mFileDao;
    private DownFileBlockDao mBlockDao;

    LocalDBRecorder(String localUrl) {
        super(localUrl);

        mBlockDao = DBManager.instance().getDaoSession().getDownFileBlockDao();
        mFileDao = DBManager.instance().getDaoSession().getDownFileDao();
    }

    @Override
    protected DownFile loadFileRecord(String remoteUrl) {
        // Only the first matching row is used; when nothing matches, null tells the caller there
        // is no saved record to resume.
        List<DownFile> downFileList = mFileDao.queryBuilder()
                .where(DownFileDao.Properties.Url.eq(remoteUrl))
                .list();
        if (downFileList != null && !downFileList.isEmpty()) {
            DownFile downRecord = downFileList.get(0);
            List<DownFileBlock> downBlockList = mBlockDao.queryBuilder()
                    .where(DownFileBlockDao.Properties.Url.eq(remoteUrl))
                    .list();
            downRecord.setBlocks(downBlockList);
            return downRecord;
        } else {
            return null;
        }
    }

    @Override
    protected void saveFileRecord(DownFile downRecord) {
        // Progress is recalculated with calcProgress before writing, so the stored value matches
        // the blocks saved with it.
        downRecord.setProgress(calcProgress(downRecord));
        mFileDao.insertOrReplace(downRecord);
        mBlockDao.insertOrReplaceInTx(downRecord.getBlocks());
    }

    @Override
    protected void deleteFileRecord(String remoteUrl) {
        Query<DownFileBlock> deleteBlockQuery = mBlockDao.queryBuilder()
                .where(DownFileBlockDao.Properties.Url.eq(remoteUrl))
                .build();
        mBlockDao.deleteInTx(deleteBlockQuery.list());
        // The remote URL itself is passed as the DownFile key.
        mFileDao.deleteByKey(remoteUrl);
    }

    @Override
    protected void deleteFileBlocksRecord(String remoteUrl) {
        Query<DownFileBlock> deleteBlockQuery = mBlockDao.queryBuilder()
                .where(DownFileBlockDao.Properties.Url.eq(remoteUrl))
                .build();
        // Keeps the file row and clears only its blocks.
        mBlockDao.deleteInTx(deleteBlockQuery.list());
    }
}
