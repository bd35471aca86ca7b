/*
 * Fragment that shows the images in a HackyViewPager for the activity it is attached to, which
 * must implement IImageScanActivity. initViews builds an ImageScanPagerAdapter from that activity,
 * jumps to getScanFirstPosition and passes each page selection back through onScanItemSelected.
 * refreshAdapter is used after deletions. saveCurrentImage downloads the current remote image into
 * the app's image directory, or only reports the path for a local image.
 */
package ucux.app.pbcoms.imagescan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovio.android.util.Util_cameraKt;

import java.io.File;
import java.util.Date;

import ms.frame.imagescan.HackyViewPager;
import ms.frame.imagescan.IImageScanActivity;
import ms.frame.imagescan.IImageScanItem;
import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.integration.imageloader.ImageLoaderBitmapListener;
import ucux.core.util.BitmapUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.frame.util.PathUtil;
import ucux.lib.util.DateFormater;

public class ImageScanFragment extends CacheViewFragment implements ViewPager.OnPageChangeListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    IImageScanActivity mListener;
    HackyViewPager mPager;
    ImageScanPagerAdapter mAdapter;

    public ImageScanFragment() {

    }

    /**
     * @return A new instance of fragment ImageScanFragment.
     */
    public static ImageScanFragment newInstance() {
        ImageScanFragment fragment = new ImageScanFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IImageScanActivity) {
            mListener = (IImageScanActivity) activity;
        } else {
            // Attaching to an activity that does not implement the interface fails at once.
            throw new RuntimeException("activity must implements IImageScanActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_scan, container, false);
    }

    @Override
    protected void initViews(View view) {
        mPager = (HackyViewPager) view.findViewById(R.id.view_pager);
        mAdapter = new ImageScanPagerAdapter(mListener);
        // The listener is registered before the adapter and the first-position jump, so a non-zero
        // start position is reported to the activity through onPageSelected.
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mListener.getScanFirstPosition());
    }

    public void refreshAdapter() {
        if (mAdapter != null) {
            // Guards calls made before initViews has created the adapter.
            mAdapter.notifyDataSetChanged();
        }
    }


    public void saveCurrentImage() {
        // The position comes from the pager and the view from the adapter's primary page, so both
        // refer to the page on screen.
        int position = mPager.getCurrentItem();
        ImageView currentView = mAdapter.getCurrentItemView();
        IImageScanItem item = mListener.getScanItem(position);
        String url = item.getThumbImageUrl();
        // Prefers the large image URL when it is present and falls back to the thumbnail.
        if(!TextUtils.isEmpty(item.getLargeImageUrl())){
            url = item.getLargeImageUrl();
        }
        // Any URL beginning with "http", including https, is downloaded at the current view's
        // size; anything else is treated as a file already on disk.
        if(url.startsWith("http")){
            ImageLoader.saveBitmapToFile(getActivity(), url, currentView.getWidth(), currentView.getHeight(), new ImageLoaderBitmapListener() {
                @Override
                public void onImageFileLoadSuccess(Bitmap bitmap) {
                    try {
                        if (bitmap != null) {
                            String dirPath = PathUtil.getImageDir(getActivity());
                            // The file name is a yyyyMMddHHmmss timestamp plus ".jpg", so two
                            // saves in the same second target the same path.
                            String filePath = String.format("%s%s%s%s", dirPath, File.separator, DateFormater.toString(new Date(), "yyyyMMddHHmmss"), ".jpg");
                            boolean isSucc = BitmapUtilKt.saveToFile(bitmap, filePath);
                            if (isSucc) {
                                // Notifies the media scanner so the new file is indexed by the
                                // system media store.
                                Util_cameraKt.mediaScannerScanFile(getActivity(), filePath);
                                AppUtil.showTostMsg(getActivity(), String.format("图片已保存在%s路径下", filePath));
                            }
                        } else {
                            // A null bitmap is reported as a download that has not finished.
                            AppUtil.showTostMsg(getActivity(), "图片还未下载完成，无法保存.");
                        }
                    } catch (Exception e) {
                        AppUtil.showTostMsg(getActivity(), e);
                    }
                }

                @Override
                public void onImageFileLoadFailed(Exception e) {
                    AppUtil.showTostMsg(getActivity(), String.format("图片保存失败:%s", ExceptionUtil.getMessage(e)));
                }
            });
        }else{
            // For a local image nothing is copied; the message only shows its existing path.
            AppUtil.showTostMsg(getActivity(), String.format("图片保存在%s路径下", url));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes each page change to the activity, which updates the indicator and description.
        mListener.onScanItemSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
