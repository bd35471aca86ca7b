/*
 * Loads a PDF by path into a swipeable pager with a page counter, showing a progress dialog while
 * it works. setPdfPath starts a chain: a downloader fetches the document, PDFpageImage then
 * renders the pages from the downloader's cache directory, and only when rendering succeeds is a
 * DrawPPTImageTools layer built and attached to the pager. The caller's OnBelmerexCanvasStatus
 * listener hears false from either failed stage and true once rendering succeeds. Finished drawing
 * bitmaps come back through onDrawBitmapCompleteListen and are passed on to the pager.
 */
package com.belmerex.api.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DownloadDPFTools;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.api.tools.PDFpageImage;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.LoadingTools;

public class BelmerexCanvasView extends RelativeLayout implements DrawPPTImageTools.OnDrawBitmapCompleteListen {
    private static final String TAG = BelmerexCanvasView.class.getSimpleName();
    private String pdfPath;
    private OnBelmerexCanvasStatus onBelmerexCanvasStatus;
    private MouseViewPager mouseViewPager;
    private Context context;
    private LoadingTools mLoadingTools;
    /**
     * Replaced on every successful load; the previous instance is cleared first, and the new one
     * is registered with the pager and reports finished bitmaps back to this view.
     */
    private DrawPPTImageTools mDrawPPTImageTools;
    /**
     * Created in initView on the thread that builds the view; it is handed to the downloader and
     * used to post progress updates back to that thread's looper.
     */
    private Handler mHandler;
    private TextView tv_index;
    private PDFpageImage mPDFpageImage;

    public MouseViewPager getViewPager() {
        return mouseViewPager;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public PDFpageImage getPDFpageImage() {
        return mPDFpageImage;
    }

    public BelmerexCanvasView(Context context) {
        super(context);
        initView(context);
    }

    public BelmerexCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BelmerexCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        mHandler = new Handler();
        mouseViewPager = new MouseViewPager(context);
        tv_index = new TextView(context);
        tv_index.setVisibility(View.GONE);
        tv_index.setGravity(Gravity.CENTER);
        tv_index.setBackgroundResource(R.drawable.belmerex_edit_black_shape);
        tv_index.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // The page renderer is given both the pager and the index label, so page display and the
        // page counter are driven from it.
        mPDFpageImage = new PDFpageImage(context, mouseViewPager, tv_index);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mouseViewPager, layoutParams);
        // The index label is 70 by 30 dp converted with the screen density, e.g. at density 2.0 it
        // is 140 by 60 px, pinned bottom centre 8 dp above the edge and hidden until a load
        // succeeds.
        LayoutParams layoutParamsIndex = new LayoutParams((int) (70.0f * context.getResources().getDisplayMetrics().density), (int) (30.0f * context.getResources().getDisplayMetrics().density));
        layoutParamsIndex.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParamsIndex.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsIndex.bottomMargin = (int) (8.0f * context.getResources().getDisplayMetrics().density);
        this.addView(tv_index, layoutParamsIndex);
    }

    public interface OnBelmerexCanvasStatus {
        void onBelmerexCanvasLoadingStatus(boolean isSucess);
    }

    /**
     * The listener is stored before the download starts so it is in place for every callback of
     * this load; each call starts a fresh download and a fresh loading dialog.
     */
    public void setPdfPath(String pdfPath, OnBelmerexCanvasStatus onBelmerexCanvasStatus) {
        this.pdfPath = pdfPath;
        this.onBelmerexCanvasStatus = onBelmerexCanvasStatus;
        dowanlodePdf();
    }

    private void dowanlodePdf() {
        // The cast requires the view to have been created with an Activity context; the dialog
        // stays up until a download failure or the rendering result dismisses it.
        mLoadingTools = new LoadingTools(((Activity) context), "正在加载课件...");
        mLoadingTools.show(false);
        final DownloadDPFTools mPdf = new DownloadDPFTools(context, AccountHelper.getmUserInfo(), pdfPath, mHandler);
        mPdf.setOnSuccess(new DownloadDPFTools.OnSuccess() {
            @Override
            public void Success(boolean isSuccess) {
                // On download failure the renderer is never started, so the caller hears false
                // here and the downloader and dialog are closed at once.
                if (!isSuccess) {
                    if (onBelmerexCanvasStatus != null)
                        onBelmerexCanvasStatus.onBelmerexCanvasLoadingStatus(false);
                    mPdf.Colse();
                    if (mLoadingTools != null)
                        mLoadingTools.dismiss();
                } else {
                    // The listener is attached before start so the rendering result reaches this
                    // callback whenever start reports it.
                    mPDFpageImage.setmOnSuccess(new PDFpageImage.OnSuccess() {
                        @Override
                        public void Success(boolean isSuccess) {
                            if (!isSuccess) {
                                if (onBelmerexCanvasStatus != null)
                                    onBelmerexCanvasStatus.onBelmerexCanvasLoadingStatus(false);
                            } else {
                                // Any drawing layer from an earlier load is cleared and dropped
                                // before a new one is built for this document.
                                if (mDrawPPTImageTools != null) {
                                    mDrawPPTImageTools.clear();
                                    mDrawPPTImageTools = null;
                                }
                                if (mouseViewPager != null) {
                                    // Size the drawing layer after the first page image, falling back to the pager size
                                    Bitmap bitmap = BitmapTools.getLocalBitmap(mPdf.getPdfPathCache() + "/0");
                                    int width = mouseViewPager.getWidth();
                                    int height = mouseViewPager.getHeight();
                                    // The bitmap is read only for its size and recycled straight
                                    // after; e.g. a 1280x720 first page gives a 1280x720 drawing
                                    // layer, while a missing file keeps the pager's current width
                                    // and height.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        width = bitmap.getWidth();
                                        height = bitmap.getHeight();
                                        bitmap.recycle();
                                    }
                                    mDrawPPTImageTools = new DrawPPTImageTools(context, width, height);
                                    mDrawPPTImageTools.setNormal(false);
                                    mDrawPPTImageTools.setOnDrawBitmapCompleteListen(BelmerexCanvasView.this);
                                    mouseViewPager.setDrawPPTImageTools(mDrawPPTImageTools);
                                }
                                if (onBelmerexCanvasStatus != null)
                                    onBelmerexCanvasStatus.onBelmerexCanvasLoadingStatus(true);
                                if (tv_index != null)
                                    tv_index.setVisibility(View.VISIBLE);
                            }
                            // Reached on both rendering outcomes, so the downloader is closed and
                            // the dialog dismissed whether or not the pages loaded.
                            mPdf.Colse();
                            if (mLoadingTools != null)
                                mLoadingTools.dismiss();
                        }
                    });
                    mPDFpageImage.start(mPdf.getPdfPathCache(), mPdf.getPdfCount());
                }
            }

            @Override
            public void Progress(final float progress) {
                // The update is posted to the handler so it runs on the thread that created this
                // view, whichever thread reports the progress.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingTools != null) {
                            mLoadingTools.setProgress(progress);
                        }
                    }
                });
            }
        });
        mPdf.Start();
    }

    @Override
    public void onDrawBitmapCompleteListen(Bitmap bitmap) {
        mouseViewPager.setDrawPPtBitmap(bitmap);
    }

}
