/*
 * Shows the images of a ScanEntity from the intent as a swipeable pager, with an "n/total"
 * indicator, an optional delete button and an optional actions menu. The activity builds a
 * ScanPagerAdapter over the entity's item list, and the adapter records the primary PhotoView so
 * the activity can act on the visible page. Opening the menu, from the more button or a long
 * press, shows a ListDialog and at the same time loads the current thumbnail for QR detection; a
 * hit adds an extra menu entry while the dialog is still showing. Deleting changes the shared item
 * list and posts an EventBus event, and saving writes the current image as a timestamped JPEG.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrovio.android.util.Util_cameraKt;
import com.fenrovio.util.Util_stringKt;

import java.io.File;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ms.frame.imagescan.HackyViewPager;
import ms.view.alert.ActionSheet;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.integration.imageloader.ImageLoaderBitmapListener;
import ucux.core.integration.imageloader.ImageLoaderListener;
import ucux.core.mgr.AlertBuilder;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.core.util.BitmapUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.frame.util.PathUtil;
import ucux.core.widget.ListDialog;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.ImageScanQrCodeHelper;
import ucux.lib.util.DateFormater;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScanActivity extends BaseActivityWithSkin implements View.OnClickListener, ViewPager.OnPageChangeListener, ActionSheet.ActionSheetListener {

    /**
     * Although deprecated, this text is still what onItemClickImpl and onOtherButtonClick compare
     * against to pick the save action, so a menu entry must match it exactly.
     */
    @Deprecated
    public static final String IMAGE_SCAN_SAVE = "保存图片到本地";
    /**
     * The same tag lets onMoreClick replace an earlier menu and lets addResolveQrCodeMenu find the
     * showing menu later.
     */
    private static final String LIST_DIALOG_TAG = "MoreListDialog";

    HackyViewPager mPager;
    TextView indiText;
    /**
     * Its item list is the adapter's data source, so deletes in the adapter change this entity
     * directly.
     */
    ScanEntity entity;
    ScanPagerAdapter adapter;
    /**
     * Created lazily on the first delete and only used to post the delayed indicator refresh.
     */
    Handler mhander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_scaner);
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void initViews() {
        mPager = (HackyViewPager) findViewById(R.id.view_pager);
        mPager.setOnPageChangeListener(this);
        indiText = (TextView) findViewById(R.id.indic_text);

        // The extra is required; if it is absent, the next line throws and onCreate reports the
        // error through screenLoadError.
        entity = getIntent().getParcelableExtra("extra_data");
        if (entity.isCanDel()) {
            ImageButton delBtn = (ImageButton) findViewById(R.id.del_btn);
            delBtn.setOnClickListener(this);
            delBtn.setVisibility(View.VISIBLE);
        }

        if (entity.enableActions()) {
            ImageButton moreBtn = (ImageButton) findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);
            moreBtn.setVisibility(View.VISIBLE);
        }

        // The long-press listener is passed to the adapter only when actions are enabled, and it
        // opens the same menu as the more button. It returns true (consumed) only if the menu
        // opened without throwing.
        if (entity.enableActions()) {
            adapter = new ScanPagerAdapter(entity, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean z = false;
                    try {
                        ImageScanActivity.this.onMoreClick();
                        z = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return z;
                }
            });
        } else {
            adapter = new ScanPagerAdapter(entity);
        }

        mPager.setAdapter(adapter);
        mPager.setCurrentItem(entity.getFirstPosition());
        //getFirstPosition()==0时,onpage监听事件不会进入,所以在这里手动修改
        if (entity.getFirstPosition() == 0) {
            setIndicatorText(entity.getFirstPosition());
        }
    }

    private void setIndicatorText(int positon) {
        // With 5 items and position 0 this shows "1/5"; the count comes from the adapter, so it
        // reflects deletions.
        indiText.setText(String.format("%d/%d", positon + 1, adapter.getCount()));
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();

            if (vid == R.id.del_btn) {
                onDelClick();
            } else if (vid == R.id.more_btn) {
                onMoreClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Built with this activity at construction time, before onCreate runs, and shared by QR
     * detection and saving.
     */
    private ImageScanQrCodeHelper mQrHelper = new ImageScanQrCodeHelper(this);

    /**
     * Uses the thumbnail URL of the current page with Integer.MIN_VALUE passed as both sizes. The
     * decoded string handed to the callback is ignored; a successful decode only adds the menu
     * entry. Nothing happens before the adapter has a primary view.
     */
    private void preResolveQrCode() {
        PhotoView pv = adapter.getCurView();
        if (pv != null) {
            String url = getCurrentImageThrumUrl();
            mQrHelper.getBitmap(url, Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoaderBitmapListener() {
                @Override
                public void onImageFileLoadSuccess(Bitmap bitmap) {
                    mQrHelper.resolveBitmapForQrCode(bitmap, s -> {
                        addResolveQrCodeMenu();
                        return null;
                    });
                }

                @Override
                public void onImageFileLoadFailed(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * The menu items are the entity's action strings in order. Any earlier menu with the same tag
     * is dismissed first, so only one is shown. The QR check starts after show() and may add an
     * entry later.
     */
    private void onMoreClick() {
        String[] items = new String[entity.getActions().size()];
        entity.getActions().toArray(items);
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragmentCache = fm.findFragmentByTag(LIST_DIALOG_TAG);
        if (fragmentCache != null && fragmentCache instanceof ListDialog) {
            ((ListDialog) fragmentCache).dismiss();
        }

        AlertBuilder.createListDialog(items, s -> {
            ImageScanActivity.this.onItemClickImpl(s);
            return null;
        }).show(fm, LIST_DIALOG_TAG);

        preResolveQrCode();
    }

    private void addResolveQrCodeMenu() {
        Fragment fragmentCache = getSupportFragmentManager().findFragmentByTag(LIST_DIALOG_TAG);
        if (fragmentCache != null && fragmentCache instanceof ListDialog) {
            ListDialog dialog = (ListDialog) fragmentCache;
            // The QR result arrives asynchronously, so the entry is added only if the dialog is
            // still attached and not being removed.
            if (dialog.isAdded() && !dialog.isRemoving()) {
                dialog.addItemDynamic("识别图中二维码");
            }
        }
    }

    /**
     * Dispatches on the item's display text. The QR entry reloads the thumbnail at the PhotoView's
     * current size and decodes it immediately; a load failure shows a toast instead.
     */
    private void onItemClickImpl(String item) {
        try {
            if (IMAGE_SCAN_SAVE.equals(item)) {
                saveImageToFile();
            } else if ("识别图中二维码".equals(item)) {
                PhotoView pv = adapter.getCurView();
                if (pv != null) {
                    String url = getCurrentImageThrumUrl();
                    mQrHelper.getBitmap(url, pv.getWidth(), pv.getHeight(), new ImageLoaderBitmapListener() {
                        @Override
                        public void onImageFileLoadSuccess(Bitmap bitmap) {
                            mQrHelper.resolveBitmapForQrCodeImmediately(bitmap);
                        }

                        @Override
                        public void onImageFileLoadFailed(Exception e) {
                            ucux.frame.util.AppUtil.showToast(mActivity, "解析失败，无法识别)");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * A confirmation dialog removes the current page; the dialog is dismissed in finally whether
     * or not the delete throws.
     */
    private void onDelClick() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("确定移除当前图片？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            int position = mPager.getCurrentItem();
                            adapter.delItem(position);
                            // Removing the last image closes the screen, because an empty pager
                            // has nothing to show.
                            if (adapter.getCount() <= 0) {
                                finish();
                            } else {
                                if (mhander == null) {
                                    mhander = new Handler();
                                }
                                // The indicator is refreshed 100 ms later from the pager's current
                                // item, not from the deleted position, because both the count and
                                // the current index change after a delete.
                                mhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setIndicatorText(mPager.getCurrentItem());
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(ImageScanActivity.this, e);
                        } finally {
                            sweetAlertDialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        setIndicatorText(position);
    }

    /**
     * Exposes the entity's items as pages. A single tap on a photo closes the hosting activity,
     * and getItemPosition forces every page to be rebuilt after the data changes.
     */
    static class ScanPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
        private ScanEntity scanEntity;
        private PhotoView curView;
        View.OnLongClickListener mItemLongClickListener;

        public ScanPagerAdapter(ScanEntity scanEntity) {
            this(scanEntity, null);
        }

        public ScanPagerAdapter(ScanEntity scanEntity, @Nullable View.OnLongClickListener itemLongClickListener) {
            this.scanEntity = scanEntity;
            this.mItemLongClickListener = itemLongClickListener;
        }

        @Override
        public int getCount() {
            return scanEntity.getItems().size();
        }

        /**
         * Positions outside 0..size-1 are ignored. Before removal, the item's small-data URL is
         * posted with tag "IMAGE_DELETE" so subscribers learn which image was removed. The list is
         * the one held by the activity's entity.
         */
        public void delItem(int position) {
            if (position >= 0 && position <= scanEntity.getItems().size() - 1) {
                EventBus.getDefault().post(scanEntity.getItems().get(position).getSmallData(), "IMAGE_DELETE");
                scanEntity.getItems().remove(position);
                notifyDataSetChanged();
            }
        }

        public ScanItem getItem(int position) {
            return scanEntity.getItems().get(position);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached by the addView call below, so the pager owns
            // the returned view.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_image_scan_item, null);

            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_content);
            photoView.setOnPhotoTapListener(this);
            if (scanEntity.enableActions() && mItemLongClickListener != null) {
                photoView.setOnLongClickListener(mItemLongClickListener);
            }

            final FrameLayout loadingLayout = (FrameLayout) view.findViewById(R.id.lot_loading);

            container.addView(view);

            loadingLayout.setVisibility(View.VISIBLE);
            ScanItem item = scanEntity.getItems().get(position);
            // The loading overlay shown just above stays visible until the loader reports that it
            // has finished.
            ImageLoader.load(item.getSmallData(), item.getLargeData(), photoView, R.drawable.ph_img_loading, new ImageLoaderListener() {
                @Override
                public void onMSImageLoadFinish() {
                    loadingLayout.setVisibility(View.GONE);
                }
            });

            // Each PhotoView carries its page position under tag_data.
            photoView.setTag(R.id.tag_data, position);

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // curView is looked up again under the container on each setPrimaryItem call;
            // getCurView returns null until the first call.
            curView = (PhotoView) container.findViewById(R.id.pv_content);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public PhotoView getCurView() {
            return curView;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
         * pages and their position tags match the list after a delete.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Closes the screen only when the view's context is an Activity; any exception is uploaded
         * rather than shown.
         */
        @Override
        public void onPhotoTap(View view, float x, float y) {
            try {
                if (view.getContext() instanceof Activity) {
                    ((Activity) view.getContext()).finish();
                }
            } catch (Exception e) {
                AppUtil.uploadError(view.getContext(), e);
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Looks up the action text by the sheet's index, and only the save action is handled. An index
     * past the action list throws, and the exception is shown as a toast.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (entity.getActions().get(index).equals(IMAGE_SCAN_SAVE)) {
                saveImageToFile();
            }
        } catch (Exception e) {
            AppUtil.showTostMsg(this, e);
        }
    }

    /**
     * Returns the current page's small-data URL, which the QR paths use.
     */
    private String getCurrentImageThrumUrl() {
        int position = mPager.getCurrentItem();
        ScanItem data = adapter.getItem(position);
        return data.getSmallData();
    }

    /**
     * Prefers the large URL and falls back to the small one when the large one is null or empty.
     */
    private String getCurrentImageLargeOrThumbUrl() {
        int position = mPager.getCurrentItem();
        ScanItem data = adapter.getItem(position);
        return Util_stringKt.isNullOrEmpty(data.getLargeData()) ? data.getSmallData() : data.getLargeData();
    }

    /**
     * Only URLs starting with "http" are downloaded and written. Any other value is treated as
     * already local, and the toast just reports that path.
     */
    private void saveImageToFile() {
        String url = getCurrentImageLargeOrThumbUrl();

        if (url.startsWith("http")) {
            mQrHelper.getBitmap(url, Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoaderBitmapListener() {
                @Override
                public void onImageFileLoadSuccess(Bitmap bitmap) {
                    try {
                        if (bitmap != null) {
                            String dirPath = PathUtil.getImageDir(ImageScanActivity.this);
                            // The file is named from the current time in yyyyMMddHHmmss format
                            // plus ".jpg", inside the app's image directory.
                            String filePath = String.format("%s%s%s%s", dirPath, File.separator, DateFormater.toString(new Date(), "yyyyMMddHHmmss"), ".jpg");

                            boolean isSucc = BitmapUtilKt.saveToFile(bitmap, filePath);
                            if (isSucc) {
                                // Only after a successful write is the file passed to the media
                                // scanner and the path shown. A failed write shows no message.
                                Util_cameraKt.mediaScannerScanFile(mActivity, filePath);
                                AppUtil.showTostMsg(mActivity, String.format("图片已保存在%s路径下", filePath));
                            }
                        } else {
                            AppUtil.showTostMsg(mActivity, "图片还未下载完成，无法保存.");
                        }
                    } catch (Exception e) {
                        AppUtil.showTostMsg(mActivity, e);
                    }
                }

                @Override
                public void onImageFileLoadFailed(Exception e) {
                    AppUtil.showTostMsg(ImageScanActivity.this, String.format("图片保存失败:%s", ExceptionUtil.getMessage(e)));
                }
            });
        } else {
            AppUtil.showTostMsg(this, String.format("图片保存在%s路径下", url));
        }
    }

}
