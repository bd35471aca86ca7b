/*
 * Static helpers that post album events on the default org.simple.eventbus bus, each tagged with
 * one of the string constants here. Specific events are followed by broader ones. Info, create and
 * delete also post ALBUM_CHANGED. Photo additions or deletions post their own event, then
 * ALBUM_CHANGED, then a generic ALBUM_PHOTO_CHANGED. A subscriber to ALBUM_CHANGED therefore hears
 * about each of these five operations.
 */
package ucux.app.activitys.album;

import java.util.List;

import org.simple.eventbus.EventBus;

import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;

public class AlbumEvent {

    public static final String ALBUM_CHANGED = "ALBUM_CHANGED";
    /**
     * The tag value is "ALBUM_ITEM_COUNT_CHANGE", which differs from the constant name, so
     * subscribers must use the constant or that exact value.
     */
    public static final String ALBUM_CHOICE_ITEM_COUNT_CHANGE = "ALBUM_ITEM_COUNT_CHANGE";   // 相册内的已选择对象变化;只在APP内传递，不通知到服务器
    public static final String ALBUM_PHOTO_CHANGED = "ALBUM_PHOTO_CHANGED";

    public static final String ALBUM_DELETE = "ALBUM_DELETE";
    public static final String ALBUM_INFO_CHANGE = "ALBUM_INFO_CHANGE";
    public static final String ALBUM_CREATE = "ALBUM_CREATE";

    public static final String ALBUM_DELETE_PHOTOS = "ALBUM_DELETE_PHOTOS";
    public static final String ALBUM_ADD_PHOTOS = "ALBUM_ADD_PHOTOS";

    public static void postAlbumChoiceCountChange(int count) {
        EventBus.getDefault().post(count, ALBUM_CHOICE_ITEM_COUNT_CHANGE);
    }

    public static void postAlbumChanged() {
        // Generic notifications carry the Integer 1 as payload rather than an album.
        EventBus.getDefault().post(1, ALBUM_CHANGED);
    }

    /**
     * 发送一个未指定对象的相册照片更改通知
     */
    public static void postAlbumPhotoChanged() {
        EventBus.getDefault().post(1, ALBUM_PHOTO_CHANGED);
    }

    /**
     * ALBUM_PHOTO_CHANGED thus carries either Integer 1 or an AlbumDisplay, depending on which
     * overload posts it.
     */
    public static void postAlbumPhotoChanged(AlbumDisplay model) {
        EventBus.getDefault().post(model, ALBUM_PHOTO_CHANGED);
    }

    public static void postAlbumInfoChanged(AlbumDisplay model) {
        EventBus.getDefault().post(model, ALBUM_INFO_CHANGE);
        postAlbumChanged();
    }

    public static void postAlbumCreate(AlbumDisplay model) {
        EventBus.getDefault().post(model, ALBUM_CREATE);
        postAlbumChanged();
    }

    public static void postAlbumDelete(AlbumDisplay model) {
        EventBus.getDefault().post(model, ALBUM_DELETE);
        postAlbumChanged();
    }

    public static void postAlbumDeletePhotos(long albumId, List<Long> idList) {
        // The album id and photo ids are wrapped in one AlbumDeletePhotoModel so a single post
        // carries both.
        AlbumDeletePhotoModel deleteModel = new AlbumDeletePhotoModel();
        deleteModel.AlbumId = albumId;
        deleteModel.IdList = idList;

        EventBus.getDefault().post(deleteModel, ALBUM_DELETE_PHOTOS);

        postAlbumChanged();
        postAlbumPhotoChanged();
    }

    public static void postAlbumAddPhotos(List<AlbumPhoto> datas) {
        EventBus.getDefault().post(datas, ALBUM_ADD_PHOTOS);

        postAlbumChanged();
        postAlbumPhotoChanged();
    }
}
