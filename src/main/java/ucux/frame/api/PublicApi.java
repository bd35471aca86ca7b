/*
 * Wraps the Retrofit-generated PublicApiService in static methods for skins, network-disk files
 * and folders, payment signing, version checks, user tabs, app menus and albums. Every method
 * first calls checkService() so the shared service exists, then calls one endpoint with a path
 * segment and the VERSION string. Each then flatMaps the response through an ApiCheckResultFunc,
 * some with ApiConfig.RET_DEF_HANDLER and some without. getUserAppMenus additionally maps the
 * reply to a list and stores it through UserBiz before returning it.
 */
package ucux.frame.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.base.AppMenu;
import ucux.entity.base.PayOrderSign;
import ucux.entity.base.SkinPack;
import ucux.entity.base.UserTabApiModel;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.album.AlbumGroup;
import ucux.entity.common.fileshare.FileApiModel;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.UFGroup;
import ucux.frame.api.impl.PublicApiService;
import ucux.frame.biz.UserBiz;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.mgr.cpt.Comparators;
import ucux.pb.PageViewModel;

/**
 * Stateless apart from the shared service field, so callers use the static methods directly.
 */
public class PublicApi {

    /**
     * Most endpoints take this as their first path argument; getPayOrderSignAsync passes "pay"
     * instead.
     */
    protected static final String PATH = "public";

    /**
     * Passed as the version argument by every method here, including the payment call that uses a
     * different path.
     */
    protected static final String VERSION = "v3";

    /**
     * Built lazily by checkService() and reused by every later call; it is public, so an instance
     * assigned from outside is used as is and never rebuilt.
     */
    public static PublicApiService service;

    /**
     * Every public method calls this first, because service stays null until the first call
     * creates it from ApiClient's Retrofit instance.
     */
    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit()
                    .create(PublicApiService.class);
        }
    }


    // region 皮肤

    public static Observable<SkinPack> getSkinPackByGidApi(long groupId) {
        checkService();
        // The check function runs on each emitted response before the caller's subscriber sees the
        // SkinPack.
        return service.getCurrSkinPack(PATH, VERSION, groupId)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    // endregion 皮肤


    // region 网络硬盘

    /**
     * 根据HashCode获取文件
     */
    public static Observable<FileEntity> getFileByHashCode(String hashCode) {
        checkService();
        return service.getFileByHashCode(PATH, VERSION, hashCode).flatMap(new ApiCheckResultFunc<FileEntity>
                (ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 添加文件
     */
    public static Observable<FileEntity> addFile(FileEntity fileShare) {
        checkService();
        return service.addFile(PATH, VERSION, fileShare).flatMap(new ApiCheckResultFunc<FileEntity>
                (ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 添加群文件
     */
    public static Observable<FileEntity> addGroupFiles(long groupId, List<FileEntity> fileShares) {
        checkService();
        return service.addGroupFile(PATH, VERSION, groupId, fileShares)
                .flatMap(new ApiCheckResultFunc<FileEntity>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取个人或群组文件
     *
     * @param groupId    群Id
     * @param folderId   文件夹Id
     * @param pageSize   页大小
     * @param pageIndex  页码
     * @return
     */
    public static Observable<PageViewModel<GroupFile>> getGroupFiles(long groupId, long folderId, int pageSize, int pageIndex) {
        checkService();
        return service.getGroupFiles(PATH, VERSION, groupId, folderId, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<GroupFile>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除群文件
     *
     * @param gFidlst 群文件Id集合
     */
    public static Observable<Object> removeGroupFiles(List<Long> gFidlst) {
        checkService();
        return service.removeGroupFiles(PATH, VERSION, gFidlst).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 重命名群文件
     *
     * @param gFid     群文件Id
     * @param fileName 新名字
     * @return
     */
    public static Observable<Object> renameGroupFile(long gFid, String fileName) {
        checkService();
        return service.renameGroupFile(PATH, VERSION, gFid, fileName).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //endregion 网络硬盘

    //region 支付

    /**
     * 获取支付签名
     *
     * @param uxPayId 财务记录Id
     * @return 签名
     */
    public static Observable<PayOrderSign> getPayOrderSignAsync(long uxPayId) {
        checkService();
        // Unlike the network-disk calls, no handler is passed to ApiCheckResultFunc here, so its
        // no-argument form is used.
        return service.getPayOrderSign("pay", VERSION, uxPayId).flatMap(new ApiCheckResultFunc<PayOrderSign>());
    }

    //endregion 支付

    /**
     * 获取最新版本信息
     *
     * @param apkId 安装包Id
     */
    public static Observable<VersionInfo> getApkVersAsync(long apkId) {
        checkService();
        // The fixed 3 is passed on unchanged in front of apkId; nothing in this method varies it.
        return service.getApkVers(PATH, VERSION, 3, apkId).flatMap(new ApiCheckResultFunc<VersionInfo>());
    }

    //region 网络硬盘

    /**
     * 获取群文件夹
     */
    public static Observable<List<Folder>> getGroupFoldersAsync(long parentId) {
        checkService();
        return service.getGroupFolders(PATH, VERSION, parentId).flatMap(new ApiCheckResultFunc<List<Folder>>());
    }

    /**
     * 添加文件夹
     */
    public static Observable<Folder> addFolderAsync(Folder folder) {
        checkService();
        return service.addFolder(PATH, VERSION, folder).flatMap(new ApiCheckResultFunc<Folder>());
    }

    /**
     * 删除文件夹
     */
    public static Observable<Object> removeFolderAsync(List<Long> folderIds) {
        checkService();
        return service.removeFolder(PATH, VERSION, folderIds).flatMap(new ApiCheckResultFunc<Object>());
    }

    /**
     * Convenience overload that wraps one id in a one-element list so it can reuse the same
     * removeFolder endpoint as the list version.
     */
    public static Observable<Object> removeFolderAsync(long id) {
        checkService();
        List<Long> list = new ArrayList<>(1);
        list.add(id);
        return service.removeFolder(PATH, VERSION, list).flatMap(new ApiCheckResultFunc<Object>());
    }

    /**
     * 重命名文件夹
     */
    public static Observable<Folder> renameFolderAsync(long folderId, String name) {
        checkService();
        return service.renameFolder(PATH, VERSION, folderId, name).flatMap(new ApiCheckResultFunc<Folder>());
    }

    /**
     * Uses the same search endpoint as getSearchFileAsync, but with a null key and a false final
     * flag, so only searchRange and paging narrow the result.
     */
    public static Observable<PageViewModel<GroupFile>> getRecentFileAsync(long groupId, int searchRange, int pageSize, int pageIndex) {
        checkService();
        return service.getGroupFilesBySearch(PATH, VERSION, groupId, searchRange, null, pageSize, pageIndex, false)
                .flatMap(new ApiCheckResultFunc<PageViewModel<GroupFile>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Asks for page 1 with a page size of Integer.MAX_VALUE and search range 0, so every match is
     * requested in a single page instead of being paged.
     */
    public static Observable<PageViewModel<GroupFile>> getSearchFileAsync(long groupId, String key, boolean isSelectMode) {
        checkService();
        return service.getGroupFilesBySearch(PATH, VERSION, groupId, 0, key, Integer.MAX_VALUE, 1, isSelectMode)
                .flatMap(new ApiCheckResultFunc<PageViewModel<GroupFile>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<UFGroup>> getUFGroupsByUIDAsync() {
        checkService();
        return service.getUFGroupsByUID(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<UFGroup>>());
    }

    /**
     * Differs from the two-argument addGroupFiles in taking a folder id and GroupFile items, and
     * it emits Object rather than FileEntity.
     */
    public static Observable<Object> addGroupFiles(long gid, long fid, List<GroupFile> files) {
        checkService();
        return service.addGroupFile(PATH, VERSION, gid, fid, files)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //endregion 网络硬盘

    public static Observable<UserTabApiModel> getUserTabs() {
        checkService();
        return service.getUserTabs(PATH, VERSION).flatMap(new ApiCheckResultFunc<UserTabApiModel>(ApiConfig.RET_DEF_HANDLER));
    }


    /**
     * 根据文件ID获取文件信息
     */
    public static Observable<FileApiModel> getFileByFID(long fid) {
        checkService();
        return service.getFileByFID(PATH, VERSION, fid).flatMap(new ApiCheckResultFunc<FileApiModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 根据菜单类型获取应用菜单信息
     */
    public static Observable<List<AppMenu>> getUserAppMenus(final int appMenuType) {
        checkService();
        // appMenuType is final so the anonymous Func1 below can read it when storing the menus.
        return service.getUserAppMenus(PATH, VERSION, appMenuType).flatMap(new ApiCheckResultFunc<Map<String, List
                <AppMenu>>>()).map(new Func1<Map<String, List<AppMenu>>, List<AppMenu>>() {
            @Override
            public List<AppMenu> call(Map<String, List<AppMenu>> stringListMap) {
                // Stays null when the map is null or has no "AppMenus" entry, and that null is
                // both stored and returned.
                List<AppMenu> allAppMenus = null;

                if (stringListMap != null) {
                    allAppMenus = stringListMap.get("AppMenus");
                }
                // The list is sorted in place, and sorting happens before storing, so the database
                // and the caller receive the same order; for example, a list of three menus is
                // ordered by Comparators.TWO_SNO_CPT_ASC and then written.
                if (allAppMenus != null && allAppMenus.size() > 1) {
                    Collections.sort(allAppMenus, Comparators.TWO_SNO_CPT_ASC);
                }
                // Runs inside the map step on whatever thread emits the response, and it runs even
                // when allAppMenus is null or empty.
                UserBiz.INSTANCE.insertOrReplaceAppMenusDB(appMenuType, allAppMenus);
                return allAppMenus;
            }
        });
    }


    //region 相册

    public static Observable<List<AlbumGroup>> getAlbumGroupList() {
        checkService();
        // Passes no handler to ApiCheckResultFunc, like the folder calls, and emits the album
        // groups unchanged.
        return service.getAlbumGroupList(PATH, VERSION).flatMap(new ApiCheckResultFunc<List
                <AlbumGroup>>());
    }

    // endregion 相册

}
