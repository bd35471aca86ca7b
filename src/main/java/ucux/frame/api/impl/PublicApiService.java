/*
 * Declares endpoints under two route prefixes, Public and Album, with both sharing the same path
 * and version arguments. The Public calls cover skin packs, file records, group files and folders,
 * pay order signing, APK versions, user tabs and app menus. The Album calls cover creating,
 * updating and deleting albums, and uploading, describing, deleting and paging photos. Each method
 * is one stateless Retrofit request whose reply is decoded into ApiResult. Several routes are
 * declared twice with different parameters, and Java picks the form by argument types.
 */
package ucux.frame.api.impl;

import java.util.List;
import java.util.Map;
import rx.Observable;
import ucux.entity.base.AppMenu;
import ucux.entity.base.PayOrderSign;
import ucux.entity.base.SkinPack;
import ucux.entity.base.UserTabApiModel;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumGroup;
import ucux.entity.common.album.AlbumPhoto;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.entity.common.fileshare.FileApiModel;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of PublicApi.java and AlbumApi.java: each call puts the base path and API version into the URL.
 */
public interface PublicApiService {

    @GET("{path}/{v}/Public/GetCurrSkinPack")
    Observable<ApiResult<SkinPack>> getCurrSkinPack(@Path("path") String path, @Path("v") String version, @Query("groupId") long groupId);

    @GET("{path}/{v}/Public/GetFileByHashCode")
    Observable<ApiResult<FileEntity>> getFileByHashCode(@Path("path") String path, @Path("v") String version, @Query("hashCode") String hashCode);

    /**
     * The FileEntity is serialized as the body. Retrofit throws IllegalArgumentException if it is
     * null.
     */
    @POST("{path}/{v}/Public/AddFile")
    Observable<ApiResult<FileEntity>> addFile(@Path("path") String path, @Path("v") String version, @Body FileEntity fileShare);

    /**
     * This overload and the later addGroupFile both post to the AddGroupFile route, but they send
     * different query keys (groupId here, gid and fid there). They also differ in the body element
     * type (FileEntity versus GroupFile) and in the decoded payload.
     */
    @POST("{path}/{v}/Public/AddGroupFile")
    Observable<ApiResult<FileEntity>> addGroupFile(@Path("path") String path, @Path("v") String version, @Query("groupId") long groupId, @Body List<FileEntity> fileShares);

    /**
     * Paging keys follow parameter order. For example, groupId 5, folderId 0, pageSize 20 and
     * pageIndex 1 give ?groupId=5&folderId=0&pageSize=20&pageIndex=1.
     */
    @GET("{path}/{v}/Public/GetGroupFiles")
    Observable<ApiResult<PageViewModel<GroupFile>>> getGroupFiles(@Path("path") String path, @Path("v") String version, @Query("groupId") long groupId, @Query("folderId") long folderId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @POST("{path}/{v}/Public/RemoveGroupFiles")
    Observable<ApiResult<Object>> removeGroupFiles(@Path("path") String path, @Path("v") String version, @Body List<Long> gFidlst);

    @GET("{path}/{v}/Public/RenameGroupFile")
    Observable<ApiResult<Object>> renameGroupFile(@Path("path") String path, @Path("v") String version, @Query("gFid") long gFid, @Query("fileName") String fileName);

    @GET("{path}/{v}/Public/GetPayOrderSign")
    Observable<ApiResult<PayOrderSign>> getPayOrderSign(@Path("path") String path, @Path("v") String version, @Query("uxPayId") long uxPayId);

    @GET("{path}/{v}/Public/GetApkVers")
    Observable<ApiResult<VersionInfo>> getApkVers(@Path("path") String path, @Path("v") String version, @Query("deviceType") int deviceType, @Query("apkId") long apkId);

    @GET("{path}/{v}/Public/GetGroupFolders")
    Observable<ApiResult<List<Folder>>> getGroupFolders(@Path("path") String path, @Path("v") String version, @Query("parentId") long parentId);

    @POST("{path}/{v}/Public/AddFolder")
    Observable<ApiResult<Folder>> addFolder(@Path("path") String path, @Path("v") String version, @Body Folder folder);

    @POST("{path}/{v}/Public/RemoveFolder")
    Observable<ApiResult<Object>> removeFolder(@Path("path") String path, @Path("v") String version, @Body List<Long> folderIds);

    @GET("{path}/{v}/Public/RenameFolder")
    Observable<ApiResult<Folder>> renameFolder(@Path("path") String path, @Path("v") String version, @Query("folderId") long folderId, @Query("name") String name);

    /**
     * Six query keys are sent in parameter order. A null key string is dropped, while searchRange,
     * the paging ints and isSelectMode are always present.
     */
    @GET("{path}/{v}/Public/GetGroupFilesBySearch")
    Observable<ApiResult<PageViewModel<GroupFile>>> getGroupFilesBySearch(@Path("path") String path, @Path("v") String version, @Query("groupId") long groupId, @Query("searchRange") int searchRange, @Query("key") String key, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("isSelectMode") boolean isSelectMode);


    @GET("{path}/{v}/Public/GetUFGroupsByUID")
    Observable<ApiResult<List<UFGroup>>> getUFGroupsByUID(@Path("path") String path, @Path("v") String version);

    /**
     * Unlike the earlier overload, this form sends gid and fid and decodes the payload only as
     * Object.
     */
    @POST("{path}/{v}/Public/AddGroupFile")
    Observable<ApiResult<Object>> addGroupFile(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("fid") long fid, @Body List<GroupFile> files);

    @GET("{path}/{v}/Public/GetUserTabs")
    Observable<ApiResult<UserTabApiModel>> getUserTabs(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Public/GetFileByFID")
    Observable<ApiResult<FileApiModel>> getFileByFID(@Path("path") String path, @Path("v") String version, @Query("fid") long fid);

    /**
     * Retrofit reads the full generic type from this declared return type. That lets the converter
     * build a map from string keys to AppMenu lists.
     */
    @GET("{path}/{v}/Public/GetUserAppMenus")
    Observable<ApiResult<Map<String,List<AppMenu>>>> getUserAppMenus(@Path("path") String path, @Path("v") String version, @Query("appMenuType") int appMenuType);

    @GET("{path}/{v}/Public/GetAlbumGroupList")
    Observable<ApiResult<List<AlbumGroup>>> getAlbumGroupList(@Path("path") String path, @Path("v") String version);

    /**
     * Album routes name the page key pageNum rather than pageIndex. The key on the wire is fixed
     * by the annotation, whatever the caller calls its variable.
     */
    @GET("{path}/{v}/Album/GetGroupAlbums")
    Observable<ApiResult<PageViewModel<AlbumDisplay>>> getGroupAlbums(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("albType") int albType, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum);

    @GET("{path}/{v}/Album/GetAllTimeAxisPhotos")
    Observable<ApiResult<List<AlbumPhoto>>> getAllTimeAxisPhotos(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("albType") int albType);

    /**
     * month is an unconstrained String query value. A null month is omitted, while gid, albType
     * and the paging ints are always sent.
     */
    @GET("{path}/{v}/Album/GetMonthPhotos")
    Observable<ApiResult<PageViewModel<AlbumPhoto>>> getMonthPhotos(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("albType") int albType, @Query("month") String month, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum);

    @POST("{path}/{v}/Album/CreateAlbum")
    Observable<ApiResult<AlbumDisplay>> createAlbum(@Path("path") String path, @Path("v") String version, @Body AlbumDisplay album);

    @POST("{path}/{v}/Album/UpdateAlbum")
    Observable<ApiResult<AlbumDisplay>> updateAlbum(@Path("path") String path, @Path("v") String version, @Body AlbumDisplay album);

    @POST("{path}/{v}/Album/DeleteAlbum")
    Observable<ApiResult<Object>> deleteAlbum(@Path("path") String path, @Path("v") String version, @Query("aid") long aid);

    /**
     * continueUpload goes into the URL as true or false, and the AlbumPhotoUpload object is
     * serialized as the body. The reply decodes to AlbumComplex.
     */
    @POST("{path}/{v}/Album/UploadAlbumPhotos")
    Observable<ApiResult<AlbumComplex>> uploadAlbumPhotos(@Path("path") String path, @Path("v") String version, @Query("continueUpload") boolean continueUpload, @Body AlbumPhotoUpload uploadAlbum);

    /**
     * aid goes in the query and the photo id list becomes the body. The reply is the album as an
     * AlbumDisplay.
     */
    @POST("{path}/{v}/Album/DeleteAlbumPhotos")
    Observable<ApiResult<AlbumDisplay>> deleteAlbumPhotos(@Path("path") String path, @Path("v") String version, @Query("aid") long aid, @Body List<Long> photos);

    /**
     * Two updateAlbumPhotoDesc overloads share this route. This one sends a whole AlbumPhoto as
     * the body; the next sends aid and description in the query, with a list of photo ids as the
     * body.
     */
    @POST("{path}/{v}/Album/UpdateAlbumPhotoDesc")
    Observable<ApiResult<Object>> updateAlbumPhotoDesc(@Path("path") String path, @Path("v") String version, @Body AlbumPhoto photo);

    /**
     * A null description is dropped from the query, while aid is always sent. A null photo list
     * makes Retrofit throw IllegalArgumentException.
     */
    @POST("{path}/{v}/Album/UpdateAlbumPhotoDesc")
    Observable<ApiResult<Object>> updateAlbumPhotoDesc(@Path("path") String path, @Path("v") String version, @Query("aid") long aid, @Query("description") String description, @Body List<Long> photos);

    @GET("{path}/{v}/Album/GetAlbumPhoto")
    Observable<ApiResult<AlbumPhoto>> getAlbumPhoto(@Path("path") String path, @Path("v") String version, @Query("photoid") long photoid);

    @GET("{path}/{v}/Album/GetAlbumPhotos")
    Observable<ApiResult<PageViewModel<AlbumPhoto>>> getAlbumPhotos(@Path("path") String path, @Path("v") String version, @Query("aid") long aid, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum);
}
