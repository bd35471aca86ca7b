/*
 * Static entry points for album photo uploads, over two shared stores: the AlbumImageUploadQueue
 * singleton, which runs the uploads and reports their progress, and the AlbumImageItem table. A
 * new upload first turns the picked images into AlbumImageItem rows in the Pending state and saves
 * them. Only then are they enqueued under the album id. The state helpers let callers record each
 * item's outcome and query which items of an album have not yet succeeded.
 */
package ucux.app.activitys.album;

import java.util.ArrayList;
import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.dao.AlbumImageItemDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class AlbumImageUploadHelper {

    /**
     * Enqueues items as given, without saving them or setting their state; they are expected to
     * exist already, such as rows read back by getUnSuccessAlbumImageItemsList.
     */
    public static void startUpload(List<AlbumImageItem> albumImageItems){
        AlbumImageUploadQueue.instance().enqueueTask(albumImageItems);
    }
    public static void startUpload(String albumDesc, long albumId, List<ImageItem> imageItems) {
        // The items are saved before they are enqueued, so every queued item already has its row
        // when the queue starts.
        List<AlbumImageItem> albumImageItems = saveAndToAlbumImageItems(albumDesc, albumId, imageItems);
        AlbumImageUploadQueue.instance().enqueueTask(albumId, albumImageItems);
    }

    public static int getTotalTaskCount(long albumId) {
        return AlbumImageUploadQueue.instance().getTotalTaskCount(albumId);
    }

    public static int getFinishedTaskCount(long albumId) {
        return AlbumImageUploadQueue.instance().getFinishedTaskCount(albumId);
    }

    public static boolean isUploadTaskRunning(long albumId) {
        return AlbumImageUploadQueue.instance().isUploadTaskRunning(albumId);
    }

    public static void addAlbumUploaderListener(AlbumImageUploadQueue.OnAlbumUploaderListener listener) {
        AlbumImageUploadQueue.instance().addAlbumUploaderListener(listener);
    }

    public static void removeAlbumUploaderListener(AlbumImageUploadQueue.OnAlbumUploaderListener listener) {
        AlbumImageUploadQueue.instance().removeAlbumUploaderListener(listener);
    }

    /**
     * Builds one record per picked image with the shared album id and description, in the Pending
     * state, and inserts all of them before returning. An empty input list gives an empty result.
     */
    public static List<AlbumImageItem> saveAndToAlbumImageItems(String albumDesc, long albumId, List<ImageItem> imageItems) {
        List<AlbumImageItem> albumImageItems = new ArrayList<>();
        for (ImageItem item : imageItems) {
            AlbumImageItem albumImageItem = new AlbumImageItem();
            albumImageItem.setAlbumId(albumId);
            albumImageItem.setDesc(albumDesc);
            albumImageItem.setState(SendState.Pending.getValue());
            albumImageItem.setName(item.Name);
            albumImageItem.setPath(item.Path);
            albumImageItem.setData(item.AddedDate);
            albumImageItems.add(albumImageItem);
        }
        insertAlbumImageItems(albumImageItems);
        return albumImageItems;
    }

    public static void insertAlbumImageItems(List<AlbumImageItem> imageItems) {
        AlbumImageItemDao albumImageItemDao = DBManager.instance().getDaoSession().getAlbumImageItemDao();
        // greenDAO inserts the whole list in one transaction.
        albumImageItemDao.insertInTx(imageItems);
    }

    /**
     * Counts every item of the album whose state is anything other than Success, so pending and
     * failed items are both included.
     */
    public static long getUnSuccessAlbumImageItemsCount(long albumId) {
        AlbumImageItemDao albumImageItemDao = DBManager.instance().getDaoSession().getAlbumImageItemDao();
        long count = albumImageItemDao.queryBuilder()
                .where(AlbumImageItemDao.Properties.AlbumId.eq(albumId),
                        AlbumImageItemDao.Properties.State.notEq(SendState.Success.getValue()))
                .count();
        return count;
    }

    public static List<AlbumImageItem> getUnSuccessAlbumImageItemsList(long albumId) {
        AlbumImageItemDao albumImageItemDao = DBManager.instance().getDaoSession().getAlbumImageItemDao();
        List<AlbumImageItem> list = albumImageItemDao.queryBuilder()
                .where(AlbumImageItemDao.Properties.AlbumId.eq(albumId),
                        AlbumImageItemDao.Properties.State.notEq(SendState.Success.getValue()))
                .list();
        return list;
    }

    /**
     * Changes the state on the passed object, then writes the whole item with insertOrReplace, so
     * any other fields changed on it are saved too.
     */
    public static void setAlbumImageItemState(AlbumImageItem item, SendState state) {
        AlbumImageItemDao albumImageItemDao = DBManager.instance().getDaoSession().getAlbumImageItemDao();
        item.setState(state.getValue());
        albumImageItemDao.insertOrReplace(item);
    }
}
