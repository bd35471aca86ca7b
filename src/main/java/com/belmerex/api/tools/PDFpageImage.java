/*
 * Pages through images of already-rendered PDF pages in a MouseViewPager, one ImageView per page,
 * with an optional current/total label. start checks the cache path, the page count and whether a
 * build is running, creates the ImageViews on a worker thread, then posts to mHandler to install
 * the adapter and page listener and report through OnSuccess. The adapter loads page n's bitmap
 * from pdfPathCache + "/" + n when the pager instantiates it and recycles it when the pager
 * destroys it, with cacheBitmap as the shared record of live bitmaps that close also empties.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.MyLog;
import com.belmerex.api.widget.MouseViewPager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PDFpageImage {
    private static final String TAG = PDFpageImage.class.getSimpleName();
    private Resources mResources;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this object; the
     * posted setup touches views, so construction belongs on the main thread.
     */
    private Handler mHandler = new Handler();
    private MouseViewPager viewPager_pdf;
    private Context context;
    /**
     * Stored by start before any validation, so getCount reports the requested count even when
     * start rejects it.
     */
    private int mCount = 0;
    private String pdfPathCache;
    private OnSuccess mOnSuccess;
    /**
     * Live page bitmaps keyed by page position; instantiateItem adds them, while destroyItem and
     * close recycle them and remove them from the map together.
     */
    private Map<Integer, Bitmap> cacheBitmap = new Hashtable<Integer, Bitmap>();
    private TextView tv_index;

    private myPagerAdapter pagerAdapter;
    /**
     * Non-null from the moment start launches the build until the worker finishes; any start in
     * between reports Success(false).
     */
    private Thread runThread;

    public PDFpageImage(Context context, MouseViewPager viewPager_pdf, TextView tv_index) {
        this.context = context;
        this.viewPager_pdf = viewPager_pdf;
        mResources = context.getResources();
        this.tv_index = tv_index;
    }

    public String getPdfPathCache() {
        return pdfPathCache;
    }

    public void setmOnSuccess(OnSuccess mOnSuccess) {
        this.mOnSuccess = mOnSuccess;
    }

    public void setCurrentItem(int item) {
        if (viewPager_pdf != null) {
            viewPager_pdf.setCurrentItem(item);
        }
    }

    public int getCurrentItem() {
        return (viewPager_pdf != null) ? viewPager_pdf.getCurrentItem() : 0;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Recycles every cached bitmap and empties the map; the adapter stays attached, so pages
     * instantiated afterwards are loaded from disk again.
     */
    public void close() {
        for (Bitmap bitmap : cacheBitmap.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                MyLog.i(TAG, "释放图片" + "instantiateItem");
            }
        }
        cacheBitmap.clear();
    }

    /**
     * Example: start(dir, 3) creates three ImageViews, sets the label to "1/3" and lets the pager
     * load dir/0, dir/1 and dir/2 on demand. An empty path, a count of zero or less, or a build
     * already in progress each end with Success(false) and no change to the pager.
     */
    public void start(String pdfPathCache, final int pdfCount) {
        this.mCount = pdfCount;
        this.pdfPathCache = pdfPathCache;
        if (TextUtils.isEmpty(pdfPathCache)) {
            if (mOnSuccess != null)
                mOnSuccess.Success(false);
            return;
        }
        if (pdfCount <= 0) {
            if (mOnSuccess != null)
                mOnSuccess.Success(false);
            return;
        }
        if (runThread != null) {
            if (mOnSuccess != null)
                mOnSuccess.Success(false);
            return;
        }
        runThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.i(TAG, "listImageView:" + "--0");
                final List<ImageView> listImageView = new ArrayList<>();
                for (int index = 0; index < pdfCount; index++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setBackgroundResource(android.R.color.white);
                    listImageView.add(imageView);
                }
                MyLog.i(TAG, "listImageView:" + "--1");
                // View construction happens on the worker; adapter installation, visibility and
                // the label are done on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter = new myPagerAdapter(listImageView);
                        viewPager_pdf.setAdapter(pagerAdapter);
                        viewPager_pdf.setVisibility(View.VISIBLE);
                        if (tv_index != null) {
                            tv_index.setVisibility(View.VISIBLE);
                            tv_index.setText("1/" + pdfCount);
                        }
                        viewPager_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                MyLog.i(TAG, "滑动了吗？" + position);
                                MyLog.i(TAG, "getCurrentItem:" + getCurrentItem());
                                if (tv_index != null) {
                                    // Positions are zero-based, so selecting position 2 of 5 shows
                                    // "3/5".
                                    tv_index.setText((position + 1) + "/" + pdfCount);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        MyLog.i(TAG, "listImageView:" + listImageView.size());
                        if (mOnSuccess != null)
                            mOnSuccess.Success(true);
                    }
                });
                // Cleared once the setup is posted, not when it has run.
                runThread = null;
            }
        });
        runThread.start();
    }

    public interface OnSuccess {
        void Success(boolean type);
    }


    /**
     * The page count comes from the ImageView list, so it equals the pdfCount given to start.
     */
    private class myPagerAdapter extends PagerAdapter {
        private List<ImageView> listImageView;

        public myPagerAdapter(List<ImageView> listImageView) {
            this.listImageView = listImageView;
        }

        @Override
        public int getCount() {
            return listImageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A still-valid bitmap left for this position is recycled first, so the map holds at
            // most one bitmap per page.
            if (cacheBitmap.containsKey(position)
                    && cacheBitmap.get(position) != null
                    && !cacheBitmap.get(position).isRecycled()) {
                cacheBitmap.get(position).recycle();
                cacheBitmap.remove(position);
                MyLog.i(TAG, "释放图片" + "instantiateItem");
            }
            // The page's file name is its index: position 4 reads pdfPathCache + "/4".
            Bitmap bitmap = BitmapTools.getLocalBitmap(pdfPathCache + "/" + position);
            if (bitmap != null && !bitmap.isRecycled()) {
                MyLog.i(TAG, "bitmap.getHeight():" + bitmap.getHeight());
                MyLog.i(TAG, "bitmap.getWidth():" + bitmap.getWidth());
                listImageView.get(position).setImageBitmap(bitmap);
                cacheBitmap.put(position, bitmap);
                container.addView(listImageView.get(position));
                return listImageView.get(position);
            }
            return listImageView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached before its bitmap is recycled.
            container.removeView((View) object);
            if (cacheBitmap.containsKey(position)
                    && cacheBitmap.get(position) != null
                    && !cacheBitmap.get(position).isRecycled()) {
                cacheBitmap.get(position).recycle();
                cacheBitmap.remove(position);
                MyLog.i(TAG, "释放图片" + "destroyItem");
            }
        }
    }
}
