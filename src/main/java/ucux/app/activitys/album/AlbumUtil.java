/*
 * Builds the overflow-menu entries for album screens and starts the album-related screens.
 * getAlbumMoreMenus picks its entries from the edit permission, whether the album has items, the
 * current grid mode and the album type. When editing is not allowed, it hands off to
 * getAlbumMoreMenusForTime. The run helpers each wrap a single Intent or image-scan request.
 * runAlbumManagerActivity and runAlbumTimeListDetailActivity pass their data under fixed extra
 * keys.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbum;
import ucux.impl.IAlbumPhotoItem;

class AlbumUtil {
    /**
     * Visible labels of the menu entries built below; each entry is paired with its own icon where
     * it is created.
     */
    public static final String ALBUM_MORE_MENU_BIG = "大图浏览";
    public static final String ALBUM_MORE_MENU_SMALL = "小图浏览";
    public static final String ALBUM_MORE_MENU_MANAGER_PIC = "管理照片";
    public static final String ALBUM_MORE_MENU_MANAGER_VIDEO = "管理视频";
    public static final String ALBUM_MORE_MENU_EDIT = "编辑相册";

    public static List<MoreMenuAdapter.IMoreMenuAdapterItem> getAlbumMoreMenus(boolean hasItems, boolean isBigMode, boolean canModify, int ablType) {
        List<MoreMenuAdapter.IMoreMenuAdapterItem> datas;

        // With canModify, the order is edit, then manage, then a size toggle; for example
        // hasItems=true, isBigMode=true, ablType=2 gives 编辑相册, 管理视频, 小图浏览.
        if (canModify) {
            //可修改项有编辑相册，管理照片或视频，大小图浏览

            datas = new ArrayList<>(hasItems ? 3 : 1);

            MoreMenuAdapter.MoreMenuItem editMenu = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_EDIT, R.drawable.ic_menu_pic_edit);
            datas.add(editMenu);

            if (hasItems) {
                // 相册类型 2 为视频相册
                MoreMenuAdapter.MoreMenuItem managerMenu = new MoreMenuAdapter.MoreMenuItem(ablType == 2 ? ALBUM_MORE_MENU_MANAGER_VIDEO : ALBUM_MORE_MENU_MANAGER_PIC,
                        R.drawable.ic_menu_pic_management);

                datas.add(managerMenu);

                // The toggle always offers the opposite mode: in big mode it switches to small
                // thumbnails, otherwise to big ones.
                if (isBigMode) {
                    MoreMenuAdapter.MoreMenuItem smallMenu = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_SMALL, R.drawable.ic_menu_pic_minpic);
                    datas.add(smallMenu);
                } else {
                    MoreMenuAdapter.MoreMenuItem smallMenu = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_BIG, R.drawable.ic_menu_pic_maxpic);
                    datas.add(smallMenu);
                }
            }

        } else {

            //不可修改的，只有大小图浏览模式的切换

            datas = getAlbumMoreMenusForTime(hasItems, isBigMode);
        }

        return datas;
    }

    /**
     * Returns at most one entry: an empty list when hasItems is false, otherwise only the
     * grid-mode toggle, chosen the same way as in getAlbumMoreMenus.
     */
    public static List<MoreMenuAdapter.IMoreMenuAdapterItem> getAlbumMoreMenusForTime(boolean hasItems, boolean isBigMode) {
        List<MoreMenuAdapter.IMoreMenuAdapterItem> datas;
        datas = new ArrayList<>(hasItems ? 1 : 0);
        if (hasItems) {
            if (isBigMode) {
                MoreMenuAdapter.MoreMenuItem smallMenu = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_SMALL, R.drawable.ic_menu_pic_minpic);
                datas.add(smallMenu);
            } else {
                MoreMenuAdapter.MoreMenuItem smallMenu = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_BIG, R.drawable.ic_menu_pic_maxpic);
                datas.add(smallMenu);
            }
        }
        return datas;
    }

    public static AlbumDisplay toAlbumModel(IAlbum album) {
        AlbumDisplay model;
        // An AlbumDisplay is returned as the same object, so changes to the result affect the
        // caller's album; any other IAlbum gets a new AlbumDisplay with only count, name, cover
        // and type copied.
        if (album instanceof AlbumDisplay) {
            model = (AlbumDisplay) album;
        } else {
            model = new AlbumDisplay();
            model.Cnt = album.getAlbumCount();
            model.Name = album.getAlbumTitle();
            model.Pic = album.getAlbumCoverUrl();
            model.AblType = album.getAlbumType();
        }

        return model;
    }

    /**
     * sPosition is the index in datas that the viewer opens at; items are converted in list order,
     * so that index still points at the same photo.
     */
    public static void runAlbumPhotoScan(Context context, int sPosition,
                                          List<IAlbumPhotoItem> datas) {
        ScanEntity se = new ScanEntity();
        se.setFirstPosition(sPosition);
        List<ScanItem> scanItems = new ArrayList<>(datas.size());
        for (IAlbumPhotoItem it : datas) {
            // Each photo is shown with the loading placeholder until its thumbnail and large URLs
            // load.
            ScanItem si = new ScanItem(R.drawable.ph_img_loading,
                    it.getThumbImageUrl(),
                    it.getLargeImageUrl(), 0);
            scanItems.add(si);
        }
        se.setItems(scanItems);
        PBIntentUtl.runImageScan(context, se);
    }

    public static void runAlbumImageProviderActivity(Activity activity, int requestCode) {
        Intent it = new Intent(activity, AlbumImageFolderListActivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    public static void runChoiceAlbumActivity(Activity activity, long gid, int ablType, int requestCode) {
        activity.startActivityForResult(AlbumListToChoiceActivity.newIntent(activity,gid,ablType), requestCode);
    }

    public static void runAlbumManagerActivity(Activity activity, AlbumDisplay ina) {
        Intent it = new Intent(activity, AlbumPhotoManagerActivity.class);
        it.putExtra("extra_data", ina);
        activity.startActivity(it);
    }

    /**
     * The group id, month date and album type travel under extra_data1, extra_data2 and
     * extra_data3 respectively.
     */
    public static void runAlbumTimeListDetailActivity(Context context, long gid, Date date, int ablType) {
        Intent intent = new Intent(context, AlbumPhotoMonthActivity.class);
        intent.putExtra("extra_data1", gid);
        intent.putExtra("extra_data2", date);
        intent.putExtra("extra_data3", ablType);
        context.startActivity(intent);
    }
}
