/*
 * Shows one album's photos as either a big-image list or a small-image grid in a single
 * LoadListView, and loads pages on demand. initViews wires the views and picks an adapter from the
 * mode cached for the current user. The list's load listener asks the subclass for page index + 1
 * through getApiRequest. Each delivered page updates index and mLastPageViewModel and goes to both
 * adapters through onRequestCallBack, so switching mode shows the same data without reloading. The
 * more button builds a popup from getMoreButtonMenus and routes the tapped item's name to
 * onMoreMenuClick.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.view.LoadListView;

import rx.Observable;
import rx.Subscriber;

import ucux.app.R;
import ucux.app.pbcoms.PbComUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbumPhotoItem;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.pb.PageViewModel;

public abstract class AlbumPhotoBaseDisplayActivity extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    /**
     * 相册导航返回
     */
    protected TextView navBack;
    /**
     * 相册导航标题
     */
    protected TextView navTitle;
    /**
     * 相册导航更多
     */
    protected ImageView navMore;
    /**
     * 下方添加
     */
    protected LinearLayout grpBottom;
    /**
     * 大图浏览或小图浏览列表
     */
    protected LoadListView lvAlbum;
    /**
     * 空相册提示
     */
    protected View vEmpty;
    /**
     * 空相册添加
     */
    protected Button btnAddEmpty;
    /**
     * 浮动添加图片
     */
    protected Button btnAddBottom;

    /**
     * 获取的相册数据源
     */
    protected AlbumDetailAdapter mGridApdater;
    /**
     * Both adapters receive every loaded page, so either can be swapped into lvAlbum at any time;
     * mListAdapter is the one shown in big mode.
     */
    protected AlbumDetailAdapter mListAdapter;

    /**
     * 是否为大图浏览模式
     */
    boolean isCurrentBigMode = false;
    /**
     * 上传图片进度
     */
    protected RelativeLayout grpUploadState;
    protected TextView tvProcessLabel;
    protected TextView tvProgress;

    /**
     * Last page delivered by the API, holding paging state such as page index and page count;
     * subclasses can pass it on to the full-screen viewer.
     */
    protected PageViewModel<AlbumPhoto> mLastPageViewModel;
    /**
     * The popup and its adapter are created lazily on the first more-button tap in onMoreClick and
     * are null until then.
     */
    MoreMenuAdapter popAdapter;
    RTPopWinUtil popWinUtil;
    /**
     * Resolves the tapped row to its menu item and passes the item's name on; the popup is hidden
     * in finally, so it closes even when the cast or the subclass handler throws.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener()  {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                onMoreMenuClick(item.getName());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                popWinUtil.hide();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view from it.
        setContentView(R.layout.activity_albume_detail);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Overrides must call super before touching navTitle, lvAlbum or the buttons, since they are
     * only assigned here; the month screen reads its intent extras first and then calls super.
     */
    protected void initViews() {

        navBack = (TextView) this.findViewById(ucux.bl.R.id.navBack);
        navTitle = (TextView) this.findViewById(ucux.bl.R.id.navTitle);
        navMore = (ImageView) this.findViewById(R.id.navMore);

        grpBottom = (LinearLayout) this.findViewById(R.id.grp_bottom);
        vEmpty = this.findViewById(R.id.grp_empty);
        lvAlbum = (LoadListView) this.findViewById(R.id.lv_album);
        // Registers the paging listener, so each load request from the list fetches page index +
        // 1.
        lvAlbum.setInterface(listener);
        
        btnAddBottom = (Button) this.findViewById(R.id.btn_upload);
        btnAddBottom.setOnClickListener(this);
        btnAddEmpty = (Button) this.findViewById(R.id.btn_upload_empty);
        btnAddEmpty.setOnClickListener(this);

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);

        mListAdapter = new AlbumDetailListAdapter(this);
        mGridApdater = new AlbumDetailGridAdapter(this);

        // The empty view and the bottom bar start hidden; showing them is left to subclasses.
        vEmpty.setVisibility(View.GONE);
        grpBottom.setVisibility(View.GONE);

        //按用户缓存的设置选择浏览模式
        isCurrentBigMode = UserCache.isAlbumScanBigMode(AppDataCache.instance().getUID());
        if (isCurrentBigMode) {
            lvAlbum.setAdapter(mListAdapter);
        } else {
            lvAlbum.setAdapter(mGridApdater);
        }

        grpUploadState = (RelativeLayout) this.findViewById(R.id.grp_upload_state);
        tvProgress = (TextView) this.findViewById(R.id.tv_process);
        tvProcessLabel = (TextView) this.findViewById(R.id.tv_process_label);
        // The upload progress group stays hidden until a subclass shows it.
        grpUploadState.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        try {
            // navBack's id comes from the ucux.bl R class, while the other ids come from the app's
            // R class.
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            } else if (v.getId() == R.id.btn_upload
                    || v.getId() == R.id.btn_upload_empty) {
                onUploadOrEmptyUploadClick(v);
            }
        }
        catch(Exception e){
            // Exceptions from subclass hooks are logged and shown to the user instead of escaping
            // the click handler.
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 上传和添加按钮
     *
     * @param v
     */
    protected void onUploadOrEmptyUploadClick(View v) {
    }

    protected void onMoreClick() {
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(this);
            // The popup width is 40% of the screen width; for example, a 1080 px wide screen gives
            // 432 px.
            int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(width, -2, 11, width, lvAlbum.getHeight());
            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }

        // Menus are rebuilt on every tap because they depend on the current mode and on whether
        // anything is loaded. The check uses mListAdapter only, which holds the same items as the
        // grid adapter.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus =
                getMoreButtonMenus(mListAdapter.getCount() > 0, isCurrentBigMode);

        // The adapter is created once; later taps replace its items through changeBeans.
        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(this, menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        }
        else{
            popAdapter.changeBeans(menus);
        }
        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, -2, 2);
    }

    /**
     * Swaps the adapter on the same list and saves the choice under the user's ID, so initViews
     * starts the next album screen in this mode.
     */
    protected void setBigScanMode() {
        lvAlbum.setAdapter(mListAdapter);
        isCurrentBigMode = true;
        UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
    }

    protected void setSmallScanMode() {
        lvAlbum.setAdapter(mGridApdater);
        isCurrentBigMode = false;
        UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
    }

    /*******************************************
     * 请求数据的回调函数
     ********************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Index of the last page received, 0 before any load, so the first request asks for page 1.
     */
    int index = 0;
    private LoadListView.ILoadListener listener = new LoadListView.ILoadListener() {
        @Override
        public void onLoad() {
            // For example, after page 2 has been delivered index is 2, so the next load asks for
            // page 3.
            getApiRequest(index + 1)
                    .compose(new ApiScheduler<PageViewModel<AlbumPhoto>>())
                    .subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onRequestStart();
                        }

                        @Override
                        public void onCompleted() {
                            onRequestComplete();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Ends the list's loading state so another load can be triggered;
                            // index is unchanged, so the next load asks for the same page again.
                            lvAlbum.loadCompleted();
                            onRequestError(e);
                        }

                        @Override
                        public void onNext(PageViewModel<AlbumPhoto> pageData) {
                            // The index is taken from the server's response rather than counted up
                            // locally.
                            index = pageData.getPageIndex();
                            mLastPageViewModel = pageData;
                            onRequestCallBack(pageData.getViewModelList());

                            // When the returned page is the last one (for example, page 3 of 3),
                            // the list shows its end-of-list text instead of just ending the
                            // loading state.
                            if (pageData.getPageIndex() == pageData.getPages()) {
                                lvAlbum.loadEmptyResult("没有更多咯~");
                            } else {
                                lvAlbum.loadCompleted();
                            }
                        }
                    });
        }
    };

    /**
     * The default viewer only receives the items passed in; the month screen overrides this so the
     * viewer can page further.
     */
    public void scanAllImage(int firstPosition, String[] menus, List<? extends IImageScanItem> datas){
        PbComUtil.runAlbumPhotoScan(this, firstPosition, menus, datas);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    protected void onRequestStart(){}

    protected void onRequestError(Throwable e){

    }

    protected void onRequestComplete(){

    }

    /**
     * A null or empty page adds nothing. The title is filled from the first photo's AlbumName only
     * while it is still empty, so a title set earlier by a subclass is kept. Both adapters get the
     * same converted list.
     */
    protected void onRequestCallBack(List<AlbumPhoto> datas){
        if (datas != null && datas.size() > 0) {
            if(TextUtils.isEmpty(navTitle.getText().toString())){
                navTitle.setText(datas.get(0).AlbumName);
            }

            List<IAlbumPhotoItem> listDatas = Util_collectionKt.toSuperList(datas, IAlbumPhotoItem.class);
            mListAdapter.addAll(listDatas);
            mGridApdater.addAll(listDatas);
        }
    }


    /**
     * Receives the page number to fetch, starting at 1 for the first load.
     */
    protected abstract Observable<PageViewModel<AlbumPhoto>> getApiRequest(int index);

    /**
     * hasDisplayData is true when the list adapter holds at least one item.
     */
    protected abstract List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasDisplayData, boolean isCurrentBigMode);
    protected abstract void onMoreMenuClick(String name);


}
