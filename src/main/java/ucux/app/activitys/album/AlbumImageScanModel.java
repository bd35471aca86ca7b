/*
 * Keeps the image viewer's list of album photos growing as the user scrolls: it starts from the
 * photos and page state it is given, and fetches the next page whenever a requested position
 * reaches the newest loaded page. The viewer calls getScanItem for a position, and that call runs
 * checkPageListener, which asks the OnAlbumImageScanPageListener for an Observable of the next
 * page. When that page arrives, its photos are appended to ImageItems and TotalItem is updated.
 * isGetPendingData is shared between the request and its callbacks so that only one page request
 * is in flight at a time.
 */
package ucux.app.activitys.album;

import android.util.Log;

import com.fenrovio.android.util.Util_deviceKt;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;

import rx.Observable;
import rx.Subscriber;

import ucux.app.UXApp;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumPhoto;
import ucux.pb.PageViewModel;

public class AlbumImageScanModel implements IImageScanModel {
    static final String TAG = "AlbumImageScanModel";
    /**
     * Set while a page request is in flight and cleared on each early exit, on completion and on
     * error, so repeated getScanItem calls start no second request.
     */
    boolean isGetPendingData =false;
    protected int FirstPosition;
    protected int TotalItem;
    protected List<IImageScanItem> ImageItems;
    protected boolean showMoreButton;
    protected String[] MoreMenus;
    PageViewModel<AlbumPhoto> mPageViewModel;
    OnAlbumImageScanPageListener mPageListener;

    public AlbumImageScanModel(int firstPosition, String[] MoreMenus
            , List<IImageScanItem> imageItems
            , PageViewModel<AlbumPhoto> pageViewModel
            , OnAlbumImageScanPageListener pageListener) {
        FirstPosition = firstPosition;
        this.MoreMenus = MoreMenus;
        mPageListener = pageListener;
        mPageViewModel = pageViewModel;
        // TotalItem takes the larger of the server's total record count and the number of photos
        // passed in, so items already held are never cut off; for example 25 records against 30
        // loaded photos gives 30.
        if(imageItems!=null&&mPageViewModel.getTotalRecords()<imageItems.size())
            TotalItem = imageItems.size();
        else
            TotalItem =mPageViewModel.getTotalRecords();
        // With no photos to show, the more button is hidden and an empty list is used, so
        // getScanItem can still bounds-check without a null check. A non-empty list is kept by
        // reference, so later pages are appended to the caller's own list.
        if (imageItems == null || imageItems.size() == 0) {
            showMoreButton = false;
            ImageItems = new ArrayList<>();
        } else {
            showMoreButton = true;
            ImageItems = imageItems;
        }
    }

    @Override
    public int getScanFirstPosition() {
        return FirstPosition;
    }

    @Override
    public int getScanCount() {
        return TotalItem;
    }

    @Override
    public IImageScanItem getScanItem(int position) {
        // The paging check runs before the bounds check, so a position past the loaded items can
        // still start a load, while this call returns null.
        checkPageListener(position);
        if (position < 0 || position > ImageItems.size() - 1)
            return null;
        return ImageItems.get(position);
    }

    private void checkPageListener(int position) {
        Log.i(TAG,"checkPageListener");
        if(isGetPendingData){
            Log.i(TAG,"isGetPendingData:"+isGetPendingData);
            return;
        }
        isGetPendingData=true;
        Log.i(TAG,mPageViewModel.getPageIndex()+"="+mPageViewModel.getPages());
        // Once the last page is loaded, no request is made and the flag is released.
        if(mPageViewModel.getPageIndex()==mPageViewModel.getPages()){
            isGetPendingData=false;
            return;
        }

        // Maps the position to a one-based page by ceiling division, with position 0 clamped to
        // page 1. With page size 20, position 45 gives ceil(2.25) = 3; if page 3 is the current
        // index, page 4 is requested. Positions on earlier pages give a smaller number and return
        // without a request.
        int currentPageIndexForPosition= (int)Math.ceil(position*1.0/mPageViewModel.getPageSize());
        currentPageIndexForPosition=Math.max(currentPageIndexForPosition,1);
        if(currentPageIndexForPosition<mPageViewModel.getPageIndex()) {
            isGetPendingData = false;
            Log.i(TAG, "currentPageIndexForPosition="+currentPageIndexForPosition+"  mPageViewModel.getPageIndex="+mPageViewModel.getPageIndex());
            return;
        }
        if(!Util_deviceKt.isNetworkConnected(UXApp.instance())){
            isGetPendingData = false;
            return;
        }
        int newIndex = mPageViewModel.getPageIndex() + 1;
        mPageListener.getPageObservable(newIndex)
                .compose(new ApiScheduler<PageViewModel<AlbumPhoto>>())
                .subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {
                    @Override
                    public void onCompleted() {
                        isGetPendingData =false;
                        Log.i(TAG,"onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        isGetPendingData =false;
                        Log.i(TAG,"onError:"+e.getMessage());
                    }

                    @Override
                    public void onNext(PageViewModel<AlbumPhoto> pageViewModel) {
                        // The returned page model replaces the old one, so the next check compares
                        // against its page index and page count.
                        mPageViewModel = pageViewModel;
                        TotalItem =mPageViewModel.getTotalRecords();
                        // An empty page means no more photos arrived, so the count is clamped to
                        // what is loaded; this keeps the viewer from showing positions with no
                        // item.
                        if (mPageViewModel.getViewModelList() == null||mPageViewModel.getViewModelList().size()<=0){
                            TotalItem =ImageItems.size();
                        }else {
                            ImageItems.addAll(pageViewModel.getViewModelList());
                        }
                    }
                });
    }

    @Override
    public boolean canDeleteItem() {
        return false;
    }

    @Override
    public boolean deleteScanItem(int position) {
        return false;
    }

    @Override
    public String[] getScanMoreButtonMenus() {
        return MoreMenus;
    }

    @Override
    public boolean showMoreButton() {
        return showMoreButton;
    }

    public interface OnAlbumImageScanPageListener {
        Observable<PageViewModel<AlbumPhoto>> getPageObservable(int pageIndex);
    }

}
