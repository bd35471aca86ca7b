package ucux.app.activitys.album;

/**
 * Told by an AlbumUploader when its queue is done, so the helper can drop it.
 */
public interface AlbumUploaderHelperListener {

    void onUploaderFinish(AlbumUploader uploader);
}
