/*
 * Album screen that builds its own views, loads photo pages by pulling up from the end of a list,
 * and keeps a list adapter (big mode) and a grid adapter (small mode) fed with the same data so
 * the mode can switch without refetching. onCreate sets the layout and reads the album from the
 * intent extra "extra_data" before initViews, which needs both. On each resume, upload progress is
 * read from the uploader that AlbumUploaderHelper returns for this album, and the listener is
 * attached there. Event-bus subscribers, filtered by album ID, rename the screen, close it, or add
 * and remove photos. Paging advances by the page index the server returns.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbumPhotoItem;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.pb.PageViewModel;

public class AlbumPhotoActivity3 extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    TextView navTitle, navBack;
    ImageView navMore;
    LinearLayout grpBottom;
    View vEmpty;
    PullToRefreshListView lvAlbum;
    Button btnAddBottom, btnAddEmpty;
    RelativeLayout grpUploadState;
    TextView tvProgress;

    AlbumDisplay mAlbum;
    RTPopWinUtil popWinUtil;
    MoreMenuAdapter popAdapter;
    /**
     * Every add and delete goes to both adapters, so whichever one is attached shows the same
     * photos.
     */
    AlbumDetailAdapter mListAdapter, mGridApdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before initViews looks up views, or every findViewById
            // returns null.
            setContentView(R.layout.activity_albume_detail);

            applyThemeColorStatusBar();
            mAlbum = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            initViews();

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
    }

    private void initViews() {
        navBack = (TextView) findViewById(ucux.bl.R.id.navBack);
        navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navMore = (ImageView) findViewById(R.id.navMore);
        grpBottom = (LinearLayout) findViewById(R.id.grp_bottom);
        vEmpty = findViewById(R.id.grp_empty);

        lvAlbum = (PullToRefreshListView) findViewById(R.id.lv_album);
        // Only pull-from-end is enabled, so pulling loads the next page through onPullUpToRefresh
        // and the pull-down callback is never needed.
        lvAlbum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvAlbum.setOnRefreshListener(this);

        navTitle.setText(mAlbum.Name);

        btnAddBottom = (Button) findViewById(R.id.btn_upload);
        btnAddBottom.setOnClickListener(this);
        btnAddEmpty = (Button) findViewById(R.id.btn_upload_empty);
        btnAddEmpty.setOnClickListener(this);

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);

        mListAdapter = new AlbumDetailListAdapter(this);
        mGridApdater = new AlbumDetailGridAdapter(this);
        vEmpty.setVisibility(View.GONE);
        grpBottom.setVisibility(View.GONE);

        // The saved mode for the current user ID picks the adapter that is attached first.
        isCurrentBigMode = UserCache.isAlbumScanBigMode(AppDataCache.instance().getUID());
        //按保存的浏览模式选择适配器
        if (isCurrentBigMode) {
            lvAlbum.setAdapter(mListAdapter);
        } else {
            lvAlbum.setAdapter(mGridApdater);
        }

        grpUploadState = (RelativeLayout) findViewById(R.id.grp_upload_state);
        tvProgress = (TextView) findViewById(R.id.tv_process);
        grpUploadState.setVisibility(View.GONE);

        //初始化自动刷新
        lvAlbum.setRefreshing(true);
    }

    /**
     * This listener is attached only when checkUploadStateView finds an uploader. Finishing hides
     * the bar, and progress updates the count text.
     */
    private AlbumUploader.OnAlbumUploaderListener listener = new AlbumUploader.OnAlbumUploaderListener() {
        @Override
        public void onAlbumUploadSuccess(ImageItem imageItem) {
        }

        @Override
        public void onAlbumUploadItemError(ImageItem imageItem) {
        }

        @Override
        public void onAlbumUploadErrorItems(List<ImageItem> items, String Desc, AlbumDisplay albumDisplay) {
        }

        @Override
        public void onAlbumUploadProcess(int finishedCount, int totalCount) {
            tvProgress.setText(String.format("%d/%d", finishedCount, totalCount));
        }

        @Override
        public void onAlbumUploadFinished() {
            grpUploadState.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        checkUploadStateView();
    }

    private void checkUploadStateView() {
        // A null uploader means nothing is uploading for this album, so the bar is hidden.
        AlbumUploader uploader = AlbumUploaderHelper.instance().getAlbumUploaderByAlbum(mAlbum);
        if (uploader == null) {
            grpUploadState.setVisibility(View.GONE);
        } else {
            // The listener is attached again on every resume, so progress keeps reaching this
            // screen after it returns to the foreground.
            uploader.setOnAlbumUploaderListener(listener);
            grpUploadState.setVisibility(View.VISIBLE);
            tvProgress.setText(String.format("%d/%d",
                    uploader.getFinishedTaskCount(),
                    uploader.getTotalTaskCount()));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            } else if (v.getId() == R.id.btn_upload || v.getId() == R.id.btn_upload_empty) {
                // Both upload buttons always open the photo add screen, whatever the album type.
                startActivity(AlbumAddPhotoActivity.newIntent(this, mAlbum));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ucux.frame.util.AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onMoreClick() {
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(this);

            // The popup is built once, on the first tap, with a width of 40% of the screen width;
            // for example, 1080 px gives 432.
            int popWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                    11,
                    popWidth,
                    lvAlbum.getHeight());

            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }

        // Menus are rebuilt on every open, so the has-data flag and the current mode stay current;
        // edit rights are always passed as true and the type as 1.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = AlbumUtil.getAlbumMoreMenus(
                mListAdapter.getCount() > 0,
                isCurrentBigMode,
                true,
                1);
        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(this, menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        } else {
            popAdapter.changeBeans(menus);
        }

        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
    }

    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The popup is hidden in the finally block even if the menu action throws.
                MoreMenuAdapter.IMoreMenuAdapterItem menu = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                onMoreMenuClick(menu.getName());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                popWinUtil.hide();
            }
        }
    };

    /**
     * True while the list adapter is attached, false while the grid adapter is; onMoreMenuClick
     * and initViews keep it in step.
     */
    boolean isCurrentBigMode = false;

    @Subscriber(tag = "ALBUM_INFO_CHANGE")
    public void onAlbumInfoChanged(AlbumDisplay album) {
        try {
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
                // Both adapters receive the same IdList object.
                mListAdapter.deleteData(deletePhotoModel.IdList);
                mGridApdater.deleteData(deletePhotoModel.IdList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> albumPhotos) {
        try {
            // Null or empty lists and lists whose first photo belongs to another album are
            // ignored; several photos are appended as a page would be.
            if (albumPhotos != null && albumPhotos.size() != 0 && albumPhotos.get(0).AlbumID == mAlbum.AlbumID) {
                if (albumPhotos.size() > 1) {
                    addAlbumPhotos(albumPhotos);
                } else {
                    mListAdapter.add(albumPhotos.get(0));
                    mGridApdater.add(albumPhotos.get(0));
                    checkAddPhotoViewState();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onMoreMenuClick(String menuText) {
        try {
            if ("编辑相册".equals(menuText)) {
                startActivity(AlbumCreateOrEditActivity.newIntent(this, mAlbum));
            } else if ("管理照片".equals(menuText)
                    || "管理视频".equals(menuText)) {
                AlbumUtil.runAlbumManagerActivity(this, mAlbum);
            } else if ("大图浏览".equals(menuText)) {
                // Each mode switch swaps the adapter and saves the choice for the current user, so
                // the next visit opens in the same mode.
                lvAlbum.setAdapter(mListAdapter);
                isCurrentBigMode = true;
                UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
            } else if ("小图浏览".equals(menuText)) {
                lvAlbum.setAdapter(mGridApdater);
                isCurrentBigMode = false;
                UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
            }
        } catch (Exception ex) {
            ucux.frame.util.AppUtil.showExceptionMsg(this, ex);
        }
    }

    boolean resetDataList = true;
    /**
     * Index of the last page loaded; 0 means none yet.
     */
    int index = 0;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the page after the last one loaded; for example, after page 2 it asks for page
        // 3.
        AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, index + 1)
                .compose(new ApiScheduler<PageViewModel<AlbumPhoto>>())
                .subscribe(new rx.Subscriber<PageViewModel<AlbumPhoto>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        vEmpty.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        // The refresh spinner is stopped both on completion and on error. On
                        // error, index stays unchanged, so the next pull asks for the same page
                        // again.
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<AlbumPhoto> pageData) {
                        // index is taken from the page index the server returns rather than
                        // incremented locally.
                        index = pageData.getPageIndex();
                        addAlbumPhotos(pageData.getViewModelList());
                    }
                });
    }

    /**
     * The empty state is rechecked even when nothing is added, so an empty first page shows the
     * empty view.
     */
    private void addAlbumPhotos(List<AlbumPhoto> datas) {
        //在原有的数据集合上添加数据
        if (datas != null && datas.size() > 0) {
            List<IAlbumPhotoItem> items = Util_collectionKt.toSuperList(datas, IAlbumPhotoItem.class);
            mListAdapter.addAll(items);
            mGridApdater.addAll(items);
        }
        checkAddPhotoViewState();
    }

    /**
     * Only the list adapter is counted; the bottom bar shows whenever there is data, with no
     * edit-rights check.
     */
    private void checkAddPhotoViewState() {
        if (mListAdapter.getCount() == 0) {
            vEmpty.setVisibility(View.VISIBLE);
            grpBottom.setVisibility(View.GONE);
        } else {
            vEmpty.setVisibility(View.GONE);
            grpBottom.setVisibility(View.VISIBLE);
        }
    }
}
