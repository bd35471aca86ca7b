/*
 * Stores download state in the local greenDAO database: one DownFile row per remote URL plus its
 * DownFileBlock rows, all looked up by URL. The base recorder calls these overrides to load a
 * record with its blocks, save it with fresh progress, or delete it.
 */
package ucux.app.v4.mgr.download;

import java.util.List;

import org.greenrobot.greendao.query.Query;

import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.mgr.db.DBManager;

class LocalDBRecorder extends AbsLocalRecorder {
    private DownFileBlockDao mBlockDao;
    private DownFileDao mFileDao;

    LocalDBRecorder(String localUrl) {
        super(localUrl);
        mBlockDao = DBManager.instance().getDaoSession().getDownFileBlockDao();
        mFileDao = DBManager.instance().getDaoSession().getDownFileDao();
    }

    @Override
    protected DownFile loadFileRecord(String url) {
        DownFile downFile = null;
        List<DownFile> list = mFileDao.queryBuilder().where(DownFileDao.Properties.Url.eq(url)).list();
        if (list != null && !list.isEmpty()) {
            downFile = list.get(0);
            List<DownFileBlock> blocks = mBlockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(url)).list();
            downFile.setBlocks(blocks);
        }
        return downFile;
    }

    @Override
    protected void saveFileRecord(DownFile downRecord) {
        // Progress is worked out from the blocks at save time, so the stored value follows the
        // last save.
        downRecord.setProgress(calcProgress(downRecord));
        mFileDao.insertOrReplace(downRecord);
        // Upserts all blocks in one transaction so a partial set is not saved on failure.
        mBlockDao.insertOrReplaceInTx(downRecord.getBlocks());
    }

    @Override
    protected void deleteFileRecord(String url) {
        Query<DownFileBlock> deleteQuery = mBlockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(url)).build();
        // Blocks are deleted first, then the file row by key, which is the URL itself.
        mBlockDao.deleteInTx(deleteQuery.list());
        mFileDao.deleteByKey(url);
    }

    @Override
    protected void deleteFileBlocksRecord(String url) {
        Query<DownFileBlock> deleteQuery = mBlockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(url)).build();
        mBlockDao.deleteInTx(deleteQuery.list());
    }
}
