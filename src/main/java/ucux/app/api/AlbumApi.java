/*
 * Wraps the frame-level album upload for the app layer, always passing false as its second
 * argument and returning that call's Observable unchanged.
 */
package ucux.app.api;

import rx.Observable;
import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumPhotoUpload;

/**
 * 相册接口（应用层）：上传一批已传好文件的照片/视频到相册
 */
public class AlbumApi {

    /**
     * 新的一次上传（不是续传）
     */
    public static Observable<AlbumComplex> uploadPhotosAsync(AlbumPhotoUpload uploadAlbum) {
        return ucux.frame.api.AlbumApi.uploadAlbumPhotosAsync(uploadAlbum, false);
    }
}
