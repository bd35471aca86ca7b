/*
 * Keeps one shared registry of running album uploaders, so that uploads to the same album go
 * through a single uploader. startRequest finds the uploader for an album by AlbumID, or creates
 * and registers one, and then queues the images on it. The uploader reports back through
 * onUploaderFinish, which drops it from the registry and interrupts it.
 */
package ucux.app.activitys.album;

import java.util.ArrayList;
import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.entity.common.album.AlbumDisplay;

public class AlbumUploaderHelper implements AlbumUploaderHelperListener {

    List<AlbumUploader> uploaders = new ArrayList<>();

    private AlbumUploaderHelper(){

    }

    /**
     * Holder idiom: the JVM creates the single instance once, on the first call to instance().
     */
    private static final class Holder{
        private static final AlbumUploaderHelper instance = new AlbumUploaderHelper();
    }

    public static AlbumUploaderHelper instance(){
        return AlbumUploaderHelper.Holder.instance;
    }

    public void startRequest(AlbumDisplay albumModel, List<ImageItem> imageItems, String desc){
        AlbumUploader uploader = getAlbumUploaderByAlbum(albumModel);
        if(uploader == null){
            // The helper is set as listener before images are queued, so the finish callback can
            // reach it.
            uploader = new AlbumUploader(desc, albumModel);
            uploader.mHelpListener = this;
            uploaders.add(uploader);
            uploader.enqueueTask(imageItems);
        }else{
            uploader.enqueueTask(imageItems);
        }
    }

    @Override
    public void onUploaderFinish(AlbumUploader uploader) {
        removeUploaderByFinish(uploader);
    }

    public AlbumUploader getAlbumUploaderByAlbum(AlbumDisplay albumModel){
        for(AlbumUploader uploader : uploaders){
            if(isEqual(uploader, albumModel))
                return uploader;
        }
        return null;
    }

    public void removeUploaderByFinish(AlbumUploader item){
        // Once removed, the next startRequest for this album creates a new uploader.
        uploaders.remove(item);
        try {
            if (item.isAlive() || !item.isInterrupted()) {
                item.interrupt();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isEqual(AlbumUploader item, AlbumDisplay album){
        // Albums are matched by AlbumID, so two albums of the same name (or of none) stay apart.
        return item.mAlbum != null && item.mAlbum.AlbumID == album.AlbumID;
    }
}
