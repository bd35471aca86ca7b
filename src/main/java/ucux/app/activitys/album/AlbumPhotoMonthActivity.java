/*
 * Shows one album's photos for a single month, reusing the base screen's paging and big/small
 * modes. Intent extras give mGid, the month date and the album type. Both getApiRequest and the
 * full-screen viewer page through AlbumApi.getMonthPhotosAsync with those same values. The more
 * menu is offered only once something has loaded and handles only the two mode switches. The
 * screen registers with the event bus in onCreate and unregisters in onDestroy.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.View;

import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_dateKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;

import org.simple.eventbus.Subscriber;

import rx.Observable;

import ucux.app.pbcoms.PbComUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.pb.PageViewModel;

public class AlbumPhotoMonthActivity extends AlbumPhotoBaseDisplayActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    long mGid;
    Date mData;
    int mAlbumType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            AppUtil.registEventBus(this);
        }
        catch(Exception e){
            e.printStackTrace();
            ucux.frame.util.AppUtil.onActivityLoadError(this, e);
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
    }

    @Override
    protected void initViews() {
        // The extras are read before super.initViews so they are set before the base class
        // attaches its load listener. Missing extras give 0, a null date and album type 1.
        mGid = getIntent().getLongExtra("extra_data1", 0);
        mData = (Date) getIntent().getSerializableExtra("extra_data2");
        mAlbumType = getIntent().getIntExtra("extra_data3", 1);
        super.initViews();
        // Sets the title to the month as year-month, so the base class's title-from-first-photo
        // rule leaves it alone.
        navTitle.setText(Util_dateKt.format(mData, "yyyy-MM"));
        // Puts the list into its loading state for the first page.
        lvAlbum.setLoading();
        // This screen has no upload button, and its empty view is kept hidden.
        btnAddBottom.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
    }

    @Override
    public void scanAllImage(int firstPosition, String[] menus, List<? extends IImageScanItem> datas) {
        // The viewer gets the shown items, the last page model and a callback for further pages
        // using the same month query, so it can move past the items loaded here.
        AlbumImageScanModel scanModel = new AlbumImageScanModel(firstPosition, menus, Util_collectionKt.toSuperList(datas, IImageScanItem.class), mLastPageViewModel,
                new AlbumImageScanModel.OnAlbumImageScanPageListener() {
                    @Override
                    public Observable<PageViewModel<AlbumPhoto>> getPageObservable(int index) {
                        return AlbumApi.getMonthPhotosAsync(mGid, mAlbumType, mData, index);
                    }
                });

        PbComUtil.runAlbumPhotoScan(this, scanModel);
    }

    @Override
    protected List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasDisplayData, boolean isCurrentBigMode) {
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus;

        // This runs only from onMoreClick, so with nothing loaded the more button is hidden after
        // a tap and the popup opens with no items.
        if(hasDisplayData)
        {
            navMore.setVisibility(View.VISIBLE);
            menus = AlbumUtil.getAlbumMoreMenusForTime(hasDisplayData, isCurrentBigMode);
        }
        else
        {
            navMore.setVisibility(View.GONE);
            menus =  Collections.emptyList();
        }

        return menus;
    }

    @Subscriber(tag = "ALBUM_DELETE_PHOTOS")
    public void onAlbumPhotosDelete(int deletePhotoModel)
    {
    }

    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> photos){
    }

    @Override
    protected void onMoreMenuClick(String name) {
        try{
            // Only the two mode names are handled; any other name is ignored.
            if ("大图浏览".equals(name)) {
                setBigScanMode();
            } else if ("小图浏览".equals(name)) {
                setSmallScanMode();
            }
        }catch (Exception e) {
            ucux.frame.util.AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected Observable<PageViewModel<AlbumPhoto>> getApiRequest(int index) {
        // Uses the same query as the viewer callback in scanAllImage, so both page through the
        // same photos.
        return AlbumApi.getMonthPhotosAsync(mGid, mAlbumType, mData, index);
    }
}
