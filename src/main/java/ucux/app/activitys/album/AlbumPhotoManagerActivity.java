/*
 * Lets the user select photos of one album in an editable grid and delete them. The album comes
 * from the "extra_data" intent extra. Pulling from the end loads the next page with
 * AlbumApi.getAlbumPhotosAsync and appends it to the grid, and the first load starts from
 * initViews. Deleting asks for confirmation, maps the chosen items to ids and calls the delete
 * API. On success it posts an album event with those ids, then either closes the screen when the
 * returned album count is zero or removes the chosen items from the grid.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbumPhotoItem;
import ucux.pb.PageViewModel;

public class AlbumPhotoManagerActivity extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    /*****************************************开始，业务变量********/
    Activity mActivity = this;
    /**
     * Set from the intent in onCreate. Its AlbumID drives both loading and deleting, and an
     * AblType of 2 switches the delete prompt to wording about videos.
     */
    AlbumDisplay mAlbumModel;
    /*****************************************结束，业务变量********/

    TextView navBack;
    TextView navTitle;

    Button btnDelete;

    PullToRefreshListView lvAlbum;
    AlbumDetailEditGridAdapter mGridApdater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure during setup, such as the cast of the extra, is passed to onActivityLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_albume_manager);
            applyThemeColorStatusBar();
            mAlbumModel = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            initViews();
        }
        catch(Exception e){
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) this.findViewById(ucux.bl.R.id.navBack);
        navBack.setOnClickListener(this);

        navTitle = (TextView) this.findViewById(ucux.bl.R.id.navTitle);

        btnDelete = (Button)this.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);

        navTitle.setText("管理相册");
        lvAlbum = (PullToRefreshListView)this.findViewById(R.id.lv_album);
        // Only pull-from-end is enabled, so the list only pages forward, and onPullDownToRefresh
        // is left empty.
        lvAlbum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvAlbum.setOnRefreshListener(this);
        // The grid starts with no data and is filled from page loads.
        mGridApdater = new AlbumDetailEditGridAdapter(null, this);
        lvAlbum.setAdapter(mGridApdater);
        // Puts the list into its refreshing state, which in this pull-to-refresh library calls the
        // refresh listener, so page 1 loads without any user action.
        lvAlbum.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        try{
            if(v.getId() == ucux.bl.R.id.navBack){
                finish();
            }
            else if(v.getId() == R.id.btn_delete){
                this.onDeleteClick();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * With nothing selected, only an alert is shown. The count in the prompt is the selection at
     * tap time, while deletePhotos reads the selection again when the user confirms.
     */
    private void onDeleteClick() {
        final List<IAlbumPhotoItem> choiceDatas = mGridApdater.getChoiceDataList();
        if(choiceDatas == null || choiceDatas.size() == 0)
        {
            AppUtil.showAlertMsg(this, "请选择要删除的照片");
            return;
        }

        // %d takes the number of chosen items; for example, 3 selected photos put 3 into the image
        // wording.
        String contentFormat = mAlbumModel.AblType == 2 ? "确认删除%d个视频?" : "确认删除%d张图片?";
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("删除提示")
                .setContentText(String.format(contentFormat, choiceDatas.size()))
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deletePhotos(sweetAlertDialog);
                    }
                })
                .setCancelText("取消");
        dialog.show();
    }

    /**
     * Ids sent in the last delete request. They are kept in a field so onNext can post the same
     * ids in the album event after the map step has built them.
     */
    List<Long> idList;
    /**
     * The confirmation dialog is reused as both the progress display and the error display.
     */
    private void deletePhotos(final SweetAlertDialog dialog)
    {
        // The selection is read when confirm is tapped, not when the prompt was built.
        Observable.just(mGridApdater.getChoiceDataList())
                .map(new Func1<List<IAlbumPhotoItem>, List<Long>>() {
                    @Override
                    public List<Long> call(List<IAlbumPhotoItem> choiceItems) {
                        idList = new ArrayList<Long>(choiceItems.size());
                        for(IAlbumPhotoItem item : choiceItems){
                            idList.add(item.getPrimaryId());
                        }
                        return idList;
                    }
                })
                .flatMap(new Func1<List<Long>, Observable<AlbumDisplay>>() {
                    @Override
                    public Observable<AlbumDisplay> call(List<Long> ids) {
                        // Turns the id list into the delete request, whose result is the updated
                        // album.
                        return AlbumApi.deleteAlbumPhotosAsync(mAlbumModel.AlbumID, ids);
                    }
                })
                .compose(new ApiScheduler<AlbumDisplay>())
                .subscribe(new Subscriber<AlbumDisplay>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on subscribe, before the request, and switches the same
                        // dialog to a spinner.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在删除照片...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                         // The error is shown in the same dialog, and the grid is left unchanged.
                         AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AlbumDisplay albumDisplay) {
                        dialog.dismiss();
                        AppUtil.showToast(mActivity, "删除成功");
                        AlbumEvent.postAlbumDeletePhotos(mAlbumModel.AlbumID, idList);
                        // A count of zero means the album is now empty, so the screen closes.
                        // Otherwise only the chosen items are removed locally, with no reload.
                        if (albumDisplay.Cnt == 0) {
                            mActivity.finish();
                        } else {
                            mGridApdater.deleteChoiceDataList();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Index of the last loaded page, 0 before the first page.
     */
    int index = 0;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for index + 1. Because index only changes in onNext, a failed request leaves it in
        // place and the next pull asks for the same page.
        AlbumApi.getAlbumPhotosAsync(mAlbumModel.AlbumID, index + 1)
                .compose(new ApiScheduler<PageViewModel<AlbumPhoto>>())
                .subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error end the refreshing state; errors are not shown
                        // to the user.
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<AlbumPhoto> pageData) {
                        index = pageData.getPageIndex();
                        // An empty page adds nothing, but index has already moved to that page.
                        if (pageData.getViewModelList() != null && pageData.getViewModelList().size() > 0) {

                            List<IAlbumPhotoItem> listDatas = Util_collectionKt.toSuperList(pageData.getViewModelList(), IAlbumPhotoItem.class);
                            mGridApdater.addAll(listDatas);
                        }
                    }
                });
    }

}
