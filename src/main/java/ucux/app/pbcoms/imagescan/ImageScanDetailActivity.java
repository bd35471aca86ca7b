/*
 * Full-screen image viewer that hosts ImageScanFragment and adds a page indicator, a title and
 * description panel, a "more" action sheet and an optional delete action. It implements
 * IImageScanActivity itself and forwards every data query to the IImageScanModel taken from
 * ImageScanSingleInstance's session in onCreate, so that session must be set up before the
 * activity starts. The fragment reports page changes through onScanItemSelected, which updates
 * currentPosition, the indicator and the description text. The delete and save actions both act on
 * that position.
 */
package ucux.app.pbcoms.imagescan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ms.frame.imagescan.IImageScanActivity;
import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;
import ms.frame.imagescan.ImageScanSingleInstance;
import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ImageScanDetailActivity extends BaseActivityWithSkin implements View.OnClickListener, IImageScanActivity {
    /**
     * Captured so the anonymous listeners below can reach the activity.
     */
    Activity mActivity = this;

    /**
     * Menu label that the action sheet listener compares against the chosen entry to trigger
     * saving.
     */
    public static final String IMAGE_SCAN_MENU_SAVE = "保存图片到本地";
    /**
     * 页码指示
     */
    TextView tvIndicator;
    ImageButton btnDetail;
    /**
     * 更多功能
     */
    ImageButton btnMore;
    /**
     * 删除按钮
     */
    ImageButton btnDelete;
    /**
     * 图片描述区
     */
    LinearLayout grpImageDesc;
    TextView tvImageDesc;
    TextView tvImageTitle;
    /**
     * Updated by every setIndicatorText call and starts at 0; delete uses it to choose which item
     * to remove.
     */
    int currentPosition;
    ImageScanFragment mFragment;
    /**
     * Points at this activity, so calls through it reach the delegating methods below, which
     * forward to the model.
     */
    IImageScanActivity mListener = this;
    IImageScanModel mModelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from loading the layout, reading the session model or wiring the views
        // goes to screenLoadError instead of propagating.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_scan_detail);
            // Must run before initViews, which asks the model for menus, delete permission and
            // count.
            mModelListener = ImageScanSingleInstance.getSession().getModelListener();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        btnDetail = (ImageButton) findViewById(R.id.btn_detail);
        btnMore = (ImageButton) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        String[] moreMenus = mListener.getScanMoreButtonMenus();
        // The more button is hidden only when the menu array is null or empty; showMoreButton is
        // not consulted here.
        if(moreMenus == null || moreMenus.length == 0 ){
            btnMore.setVisibility(View.GONE);
        }
        btnDetail.setOnClickListener(this);
        btnDelete = (ImageButton) findViewById(R.id.btn_delete);
        if (mListener.canDeleteItem()) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(this);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        grpImageDesc = (LinearLayout) findViewById(R.id.grp_image_desc);
        // The description panel starts hidden; the detail button toggles it.
        grpImageDesc.setVisibility(View.GONE);
        tvImageDesc = (TextView) findViewById(R.id.tv_image_desc);
        tvImageTitle = (TextView) findViewById(R.id.tv_image_title);

        mFragment = ImageScanFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.grp_content, mFragment);
        // Commits even if the activity state has already been saved.
        ft.commitAllowingStateLoss();
        // Fills the indicator and description for position 0 straight away; later page changes
        // arrive from the fragment.
        onScanItemSelected(currentPosition);
    }

    protected void setIndicatorText(int position) {
        currentPosition = position;
        // Shows a 1-based position, so position 0 of 5 items reads "1/5".
        tvIndicator.setText(String.format("%d/%d", position + 1, getScanCount()));
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.btn_detail) {
                onDetailButtonClick();
            } else if (vid == R.id.btn_more) {
                onMoreButtonClick();
            } else if (vid == R.id.btn_delete) {
                onDeleteButtonClick();
            }
        } catch (Exception e) {
            // Exceptions from any button handler are shown as a message rather than thrown.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onDetailButtonClick() {
        if (grpImageDesc.getVisibility() == View.VISIBLE) {
            grpImageDesc.setVisibility(View.GONE);
        } else {
            grpImageDesc.setVisibility(View.VISIBLE);
        }
    }

    private void onMoreButtonClick() {
        // The theme is set before the sheet is built so its style is applied.
        setTheme(R.style.ActionSheetStyleiOS7);
        String[] menus = mListener.getScanMoreButtonMenus();
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true).setListener(actionSheetListener).show();
    }

    private void onDeleteButtonClick() {
        // 3: warning dialog type
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("确定移除当前图片？")
                .setConfirmClickListener(deleteClickListener).show();
    }

    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            try{
                // The index points into a fresh call to the same menu array given to the sheet;
                // only the save label has an action and any other entry does nothing.
                if (mListener.getScanMoreButtonMenus()[index].equals(IMAGE_SCAN_MENU_SAVE)){
                    mFragment.saveCurrentImage();
                }
            }catch (Exception e){
                AppUtil.showTostMsg(mActivity, e);
            }
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }
    };

    private SweetAlertDialog.OnSweetClickListener deleteClickListener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(final SweetAlertDialog sweetAlertDialog) {
            try {
                // On a successful delete the adapter is rebuilt, and the viewer closes when no
                // items remain. Otherwise a 100 ms timer, run through ApiScheduler, rewrites the
                // indicator with currentPosition and the smaller count, so "3/5" becomes "3/4".
                if (mListener.deleteScanItem(currentPosition)) {
                    mFragment.refreshAdapter();
                    if (mListener.getScanCount() <= 0) {
                        mActivity.finish();
                    } else {
                        Observable.timer(100, TimeUnit.MILLISECONDS)
                                .compose(new ApiScheduler<>())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long time) {
                                        setIndicatorText(currentPosition);
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(ImageScanDetailActivity.this, e);
            } finally {
                // The dialog is dismissed whether the delete succeeds, fails or throws.
                sweetAlertDialog.dismiss();
            }
        }
    };

    @Override
    public int getScanFirstPosition() {
        return mModelListener.getScanFirstPosition();
    }

    @Override
    public int getScanCount() {
        return mModelListener.getScanCount();
    }

    @Override
    public IImageScanItem getScanItem(int position) {
        return mModelListener.getScanItem(position);
    }

    @Override
    public boolean canDeleteItem() {
        return mModelListener.canDeleteItem();
    }

    @Override
    public boolean deleteScanItem(int position) {
        return mModelListener.deleteScanItem(position);
    }

    @Override
    public void onScanItemClick(int position) {
        // Tapping a photo closes the viewer.
        finish();
    }

    @Override
    public void onScanItemSelected(int position) {
        setIndicatorText(position);
        IImageScanItem item = getScanItem(position);
        // A null item is treated as having no details: the button is hidden and both texts are
        // cleared.
        if ((item == null ? false : item.showDetailButton())) {
            btnDetail.setVisibility(View.VISIBLE);
            tvImageTitle.setText(item.getImageScanTitle());
            tvImageDesc.setText(item.getImageScanDesc());
        } else {
            btnDetail.setVisibility(View.GONE);
            tvImageTitle.setText("");
            tvImageDesc.setText("");
        }
    }

    @Override
    public String[] getScanMoreButtonMenus() {
        return mModelListener.getScanMoreButtonMenus();
    }

    @Override
    public boolean showMoreButton(){
        // Forwarded to the model, but initViews decides the more button's visibility from the menu
        // array alone.
        return mModelListener.showMoreButton();
    }
}
