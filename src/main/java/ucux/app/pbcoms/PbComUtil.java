/*
 * Opens the full-screen image viewer for a list of images. One overload packs each item's
 * thumbnail and large URL into a ScanEntity and hands it to PBIntentUtl. The other two store a
 * model in the ImageScanSingleInstance session and then start ImageScanDetailActivity, so the
 * session has to be set before the activity starts.
 */
package ucux.app.pbcoms;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;
import ms.frame.imagescan.ImageScanModel;
import ms.frame.imagescan.ImageScanSingleInstance;

import ucux.app.R;
import ucux.app.pbcoms.imagescan.ImageScanDetailActivity;
import ucux.app.utils.PBIntentUtl;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;

public class PbComUtil {
    public static void runAlbumPhotoScan(Context context, int firstPosition, List<? extends IImageScanItem> datas) {
        ScanEntity mScanEntity = new ScanEntity();
        mScanEntity.setFirstPosition(firstPosition);
        List<ScanItem> scanItems = new ArrayList<>(datas.size());
        for (IImageScanItem item : datas)
        {
            // Every item gets the same loading placeholder and a trailing 0. For ImageItem sources
            // the large URL is null, so only the thumbnail path is carried.
            ScanItem sItem = new ScanItem(R.drawable.ph_img_loading,item.getThumbImageUrl(), item.getLargeImageUrl(), 0);
            scanItems.add(sItem);
        }
        mScanEntity.setItems(scanItems);
        PBIntentUtl.runImageScan(context, mScanEntity);
    }

    public static void runAlbumPhotoScan(Context context, IImageScanModel model) {
        // A new session is opened with the model first, so the model is already in place when the
        // viewer activity is created.
        ImageScanSingleInstance.newSession(model);
        Intent it = new Intent(context, ImageScanDetailActivity.class);
        context.startActivity(it);
    }

    public static void runAlbumPhotoScan(Context context, int firstPosition, String[] menus,
                                         List<? extends IImageScanItem> datas) {
        ImageScanModel model = new ImageScanModel(firstPosition, menus, datas);
        ImageScanSingleInstance.newSession(model);
        Intent it = new Intent(context, ImageScanDetailActivity.class);
        context.startActivity(it);
    }
}
