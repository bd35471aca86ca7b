/*
 * Plain holder; both public fields are assigned and read directly.
 */
package ucux.app.activitys.album;

import java.util.List;

/**
 * ALBUM_DELETE_PHOTOS 事件内容：相册id及被删除照片的id
 */
public class AlbumDeletePhotoModel {
    public long AlbumId;
    public List<Long> IdList;
}
