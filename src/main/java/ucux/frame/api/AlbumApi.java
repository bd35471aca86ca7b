/*
 * Wraps the album web service as RxJava Observables for listing albums and photos, reading month
 * and time-axis photo groups, creating, updating and deleting albums, uploading and deleting
 * photos, and editing photo descriptions. Each method calls the inherited service with the
 * "public" path and "v3" version. It then flatMaps the response through ApiCheckResultFunc with
 * ApiConfig.RET_DEF_HANDLER, turning it into an Observable of the payload type. Most methods call
 * checkService first so the service exists before use.
 */
package ucux.frame.api;

import com.fenrovio.util.Util_dateKt;

import java.util.Date;
import java.util.List;

import rx.Observable;

import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class AlbumApi extends PublicApi {

    /**
     * Page size sent with every group album list request; pageNum picks which page of this size
     * comes back.
     */
    public static final int ALBUM_PAGE_SIZE = 100;
    /**
     * Page size used by getMonthPhotosAsync and getAlbumPhotosAsync; at 20 per page, 45 photos
     * span three pages, the last holding 5.
     */
    public static final int ALBUM_PHOTO_PAGE_SIZE = 20;

    public static Observable<PageViewModel<AlbumDisplay>> getGroupAlbumsAsync(long gid, int albType, int pageNum) {
        checkService();

        return service.getGroupAlbums("public", "v3", gid, albType, ALBUM_PAGE_SIZE, pageNum)
                .flatMap(new ApiCheckResultFunc<PageViewModel<AlbumDisplay>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<AlbumPhoto>> getAllTimeAxisPhotosAsync(long gid, int albType) {
        checkService();

        // Returns every time-axis photo of the group in one response, with no paging parameters.
        return service.getAllTimeAxisPhotos("public", "v3", gid, albType)
                .flatMap(new ApiCheckResultFunc<List<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<AlbumPhoto>> getMonthPhotosAsync(long gid, int albType, Date month, int pageNum) {
        checkService();
        // The month is sent as six digits, a four-digit year then a two-digit month, so any Date
        // inside a month selects that whole month.
        return service.getMonthPhotos("public", "v3", gid, albType, Util_dateKt.format(month, "yyyyMM"),
                ALBUM_PHOTO_PAGE_SIZE, pageNum)
                .flatMap(new ApiCheckResultFunc<PageViewModel<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> createAlbumAsync(AlbumDisplay album) {
        checkService();

        return service.createAlbum("public", "v3", album)
                .flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> updateAlbumAsync(AlbumDisplay album) {
        checkService();

        return service.updateAlbum("public", "v3", album)
                .flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> deleteAlbumAsync(long aid) {
        checkService();

        return service.deleteAlbum("public", "v3", aid)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumComplex> uploadAlbumPhotosAsync(AlbumPhotoUpload uploadAlbum,
                                                                  boolean continueUpload) {
        return service.uploadAlbumPhotos("public", "v3", continueUpload, uploadAlbum)
                .flatMap(new ApiCheckResultFunc<AlbumComplex>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumDisplay> deleteAlbumPhotosAsync(long aid, List<Long> photos) {
        // photos holds the ids of the photos to remove from album aid; the updated album comes
        // back.
        return service.deleteAlbumPhotos("public", "v3", aid, photos)
                .flatMap(new ApiCheckResultFunc<AlbumDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> updateAlbumPhotoDescAsync(AlbumPhoto photo) {
        checkService();

        return service.updateAlbumPhotoDesc("public", "v3", photo)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Sets one description on several photos of album aid in a single request, whereas the other
     * overload sends a single AlbumPhoto.
     */
    public static Observable<Object> updateAlbumPhotoDescAsync(long aid, String description, List<Long> photos) {
        checkService();

        return service.updateAlbumPhotoDesc("public", "v3", aid, description, photos)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AlbumPhoto> getAlbumPhotoAsync(long photoid) {
        checkService();

        return service.getAlbumPhoto("public", "v3", photoid)
                .flatMap(new ApiCheckResultFunc<AlbumPhoto>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<AlbumPhoto>> getAlbumPhotosAsync(long aid, int pageNum) {
        checkService();
        return service.getAlbumPhotos("public", "v3", aid, ALBUM_PHOTO_PAGE_SIZE, pageNum)
                .flatMap(new ApiCheckResultFunc<PageViewModel<AlbumPhoto>>(ApiConfig.RET_DEF_HANDLER));
    }


}
