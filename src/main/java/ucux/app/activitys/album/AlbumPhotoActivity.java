/*
 * Shows the photos or videos of one album, passed in the intent, on top of a base display activity
 * whose views, adapters and paging this class uses. initViews fills in the edit rights, the upload
 * button text and the title before handing over to the base setup. An upload listener, registered
 * in onCreate and removed in onDestroy, keeps a status bar in sync with uploads for this album,
 * and tapping that bar retries failed items. Event-bus subscribers, filtered by album ID, rename
 * the screen, close it, or add and remove photos in both adapters.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;

import org.simple.eventbus.Subscriber;

import rx.Observable;

import ucux.app.biz.ContactsBiz;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.PageViewModel;

public class AlbumPhotoActivity extends AlbumPhotoBaseDisplayActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * True when the album's GID equals the current user ID or the user manages or teaches group
     * GID; it decides whether the add buttons and bottom bar show and is passed into menu
     * building.
     */
    private boolean canModify = false;

    /**
     * The extra key "extra_data" must match the key initViews reads back.
     */
    public static Intent newIntent(Context context, AlbumDisplay albumModel) {
        Intent it = new Intent(context, AlbumPhotoActivity.class);
        it.putExtra("extra_data", albumModel);
        return it;
    }

    AlbumDisplay mAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any exception during setup, including listener and event-bus registration, is routed
            // to onActivityLoadError instead of crashing the activity.
            super.onCreate(savedInstanceState);

            applyThemeColorStatusBar();
            // This registration is paired with the removal in onDestroy; without it, the listener
            // would keep referring to this activity after it is gone.
            AlbumImageUploadHelper.addAlbumUploaderListener(mUploadListener);
            AppUtil.registEventBus(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            ucux.frame.util.AppUtil.onActivityLoadError(this, ex);
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        AlbumImageUploadHelper.removeAlbumUploaderListener(mUploadListener);
    }

    @Override
    protected void initViews() {
        // mAlbum and canModify are set before super.initViews(); an intent without the extra makes
        // the next line throw a NullPointerException.
        mAlbum = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
        canModify = mAlbum.GID == AppDataCache.instance().getUID()
                || ContactsBiz.isGroupManagerOrTeacher(mAlbum.GID);
        super.initViews();

        String btnPhotoText = "上传照片";
        // Only AblType 2 switches both buttons to the video label; every other type keeps the
        // photo label.
        if (mAlbum.AblType == 2) {
            btnPhotoText = "上传视频";
        } else {
            btnPhotoText = "上传照片";
        }

        btnAddEmpty.setText(btnPhotoText);
        btnAddBottom.setText(btnPhotoText);

        if (!TextUtils.isEmpty(mAlbum.Name)) {
            navTitle.setText(mAlbum.Name);
        }

        lvAlbum.setLoading();

        // A tap acts only when no upload task is running for this album, so it cannot start a
        // second run on top of one in progress. A null or empty failed list does nothing;
        // otherwise the failed items are restarted and the bar is refreshed.
        grpUploadState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isUploading = AlbumImageUploadHelper.isUploadTaskRunning(mAlbum.AlbumID);
                    if (!isUploading) {
                        List<AlbumImageItem> failedImageItems = AlbumImageUploadHelper.getUnSuccessAlbumImageItemsList(mAlbum.AlbumID);
                        if (failedImageItems == null || failedImageItems.size() <= 0)
                            return;

                        AlbumImageUploadHelper.startUpload(failedImageItems);
                        checkUploadStateView();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ucux.frame.util.AppUtil.showExceptionMsg(AlbumPhotoActivity.this, ex);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkUploadStateView();
    }

    @Override
    public void scanAllImage(int pos, String[] displayText, List<? extends IImageScanItem> imageScanItems) {
        AlbumImageScanModel scanModel = new AlbumImageScanModel(pos, displayText, Util_collectionKt.toSuperList(imageScanItems,
                IImageScanItem.class), mLastPageViewModel, new AlbumImageScanModel.OnAlbumImageScanPageListener() {
            @Override
            public Observable<PageViewModel<AlbumPhoto>> getPageObservable(int pageIndex) {
                return AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, pageIndex);
            }
        });
        PbComUtil.runAlbumPhotoScan(this, scanModel);
    }


    /**
     * The uploader reports on every album, so each callback compares the album ID with mAlbum
     * before touching the views.
     */
    private AlbumImageUploadQueue.OnAlbumUploaderListener mUploadListener = new AlbumImageUploadQueue.OnAlbumUploaderListener() {
        @Override
        public void onAlbumUploadFinished(AlbumImageItemWrapper uploaderModel) {
            //判断是不是本相册的上传结束
            if (uploaderModel.AlbumId == mAlbum.AlbumID) {
                checkUploadStateView();
            }
        }

        @Override
        public void onAlbumUploadSuccess(AlbumImageItem uploadedItem) {
        }

        @Override
        public void onAlbumUploadItemError(AlbumImageItem uploadedItem) {
        }

        @Override
        public void onAlbumUploadProcess(long albumId, int finishedCount, int totalCount) {
            if (albumId == mAlbum.AlbumID) {
                // For example, 3 finished out of 10 shows "3/10".
                tvProgress.setText(String.format("%d/%d", finishedCount, totalCount));
            }
        }
    };

    /**
     * The bar has three states. While a task runs, it shows the finished and total counts. With no
     * task running and zero unsuccessful items, it is hidden. Otherwise it shows a retry label
     * with the count and clears the progress text. It is called on resume, after a retry and when
     * this album's upload finishes.
     */
    private void checkUploadStateView() {
        boolean isUploading = AlbumImageUploadHelper.isUploadTaskRunning(mAlbum.AlbumID);
        if (isUploading) {
            grpUploadState.setVisibility(View.VISIBLE);
            tvProcessLabel.setText("正在上传照片");
            tvProgress.setText(String.format("%d/%d",
                    AlbumImageUploadHelper.getFinishedTaskCount(mAlbum.AlbumID),
                    AlbumImageUploadHelper.getTotalTaskCount(mAlbum.AlbumID)));
        } else {//判断上传队列中的内容
            long unSuccessCount = AlbumImageUploadHelper.getUnSuccessAlbumImageItemsCount(mAlbum.AlbumID);
            if (unSuccessCount == 0) {//没有内容
                grpUploadState.setVisibility(View.GONE);
            } else {
                grpUploadState.setVisibility(View.VISIBLE);
                // For example, 2 unsuccessful items put the number 2 into the retry prompt.
                tvProcessLabel.setText(String.format("有%d张照片未上传成功，点击重传", unSuccessCount));
                tvProgress.setText("");
            }
        }
    }


    @Override
    protected void onUploadOrEmptyUploadClick(View v) {
        super.onUploadOrEmptyUploadClick(v);
        if (mAlbum.AblType == 2) {
            // Video albums (AblType 2) open the video add screen; all others open the photo add
            // screen.
            startActivity(AlbumAddVideoActivity.Companion.newIntent(this, mAlbum));
        } else {
            startActivity(AlbumAddPhotoActivity.newIntent(this, mAlbum));
        }
    }

    @Override
    protected List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasData, boolean isBigModel) {
        return AlbumUtil.getAlbumMoreMenus(hasData, isBigModel, canModify, mAlbum.AblType);
    }

    @Subscriber(tag = "ALBUM_INFO_CHANGE")
    public void onAlbumInfoChanged(AlbumDisplay album) {
        try {
            // Events for other albums are ignored. The new AlbumDisplay replaces mAlbum, so later
            // requests, menus and intents use the updated data.
            if (album.AlbumID == mAlbum.AlbumID) {
                mAlbum = album;
                navTitle.setText(mAlbum.Name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscriber(tag = "ALBUM_DELETE")
    public void onAlbumDelete(AlbumDisplay album) {
        try {
            if (album.AlbumID == mAlbum.AlbumID) {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscriber(tag = "ALBUM_DELETE_PHOTOS")
    public void onAlbumPhotosDelete(AlbumDeletePhotoModel deletePhotoModel) {
        try {
            if (deletePhotoModel.AlbumId == mAlbum.AlbumID) {
                //两个适配器各用一份id副本
                List<Long> idList1 = new ArrayList<>(deletePhotoModel.IdList.size());
                List<Long> idList2 = new ArrayList<>(deletePhotoModel.IdList.size());
                for (Long id : deletePhotoModel.IdList) {
                    idList1.add(id);
                    idList2.add(id);
                }
                mListAdapter.deleteData(idList1);
                mGridApdater.deleteData(idList2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> albumPhotos) {
        try {
            // Null or empty lists are ignored, and only the first photo's album ID is checked.
            // Several photos go through onRequestCallBack, the same path as a fetched page. A
            // single photo is added to both adapters and then the empty state is rechecked.
            if (albumPhotos != null && albumPhotos.size() != 0 && albumPhotos.get(0).AlbumID == mAlbum.AlbumID) {
                if (albumPhotos.size() > 1) {
                    onRequestCallBack(albumPhotos);
                } else {
                    AlbumPhoto photo = albumPhotos.get(0);
                    mListAdapter.add(photo);
                    mGridApdater.add(photo);
                    checkAddPhotoViewState();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onMoreMenuClick(String menuText) {
        try {
            // Menu names are matched as literal strings; any other text falls through and does
            // nothing.
            if ("编辑相册".equals(menuText)) {
                startActivity(AlbumCreateOrEditActivity.newIntent(this, mAlbum));
            } else if ("管理照片".equals(menuText)
                    || "管理视频".equals(menuText)) {
                AlbumUtil.runAlbumManagerActivity(this, mAlbum);
            } else if ("大图浏览".equals(menuText)) {
                setBigScanMode();
            } else if ("小图浏览".equals(menuText)) {
                setSmallScanMode();
            }
        } catch (Exception ex) {
            ucux.frame.util.AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    protected Observable<PageViewModel<AlbumPhoto>> getApiRequest(int pageIndex) {
        return AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, pageIndex);
    }

    @Override
    protected void onRequestStart() {
        super.onRequestStart();
        // The empty view is hidden while a request is in flight; checkAddPhotoViewState decides
        // again once data arrives.
        vEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestCallBack(List<AlbumPhoto> datas) {
        super.onRequestCallBack(datas);
        checkAddPhotoViewState();
    }

    /**
     * Only the list adapter is counted, which relies on both adapters holding the same photos.
     * When empty, the empty view shows, its add button appears only if canModify, and the bottom
     * bar hides. When not empty, the bottom bar shows only if canModify.
     */
    private void checkAddPhotoViewState() {
        if (mListAdapter.getCount() == 0) {
            vEmpty.setVisibility(View.VISIBLE);
            if (!canModify) {
                btnAddEmpty.setVisibility(View.GONE);
            } else {
                btnAddEmpty.setVisibility(View.VISIBLE);
            }
            grpBottom.setVisibility(View.GONE);
        } else {
            vEmpty.setVisibility(View.GONE);
            if (canModify) {
                grpBottom.setVisibility(View.VISIBLE);
            } else {
                grpBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pulling down does nothing here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }
}
