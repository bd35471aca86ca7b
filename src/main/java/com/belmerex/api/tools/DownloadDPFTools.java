/*
 * Start either downloads the PDF over HTTP into the app cache and then parses it, or parses a
 * local path at once; parsing runs on a new thread in cutPages, which fills a page folder and
 * counts its pages. Every outcome goes through finish, which calls OnSuccess on mHandler's thread,
 * or on the calling one when there is no handler. The volatile isClose flag, set by Colse and
 * cleared by Start, silences the callbacks after a stop; getPdfPathCache and getPdfCount are
 * filled only once cutPages has run.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.os.Handler;

import com.belmerex.api.util.UserInfo;
import com.joanzapata.pdfview.tools.PdfToBitmapFactory;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Brings a PDF (a local file, or an http(s) address downloaded first) into page images named
 * 0, 1, 2... in a cache folder of its own, then tells OnSuccess on the handler's thread.
 */
public class DownloadDPFTools {

    /**
     * Progress gets 0 to 50 while downloading and 100 just before Success(true); a local file
     * reports only 100.
     */
    public interface OnSuccess {
        void Success(boolean isSuccess);

        void Progress(float progress);
    }

    private final Context mContext;
    private final UserInfo mUserInfo;
    private final String mPdfPath;
    private final Handler mHandler;
    private OnSuccess mOnSuccess;
    private String pdfPathCache;
    private int pdfCount = 0;
    private volatile boolean isClose = false;
    /**
     * Set only on the download path; Colse uses it to cancel the request.
     */
    private Callback.Cancelable mCancelable;

    public DownloadDPFTools(Context context, UserInfo userInfo, String pdfPath, Handler handler) {
        mContext = context;
        mUserInfo = userInfo;
        mPdfPath = pdfPath;
        mHandler = handler;
    }

    public void setOnSuccess(OnSuccess onSuccess) {
        mOnSuccess = onSuccess;
    }

    public String getPdfPathCache() {
        return pdfPathCache;
    }

    public int getPdfCount() {
        return pdfCount;
    }

    public void Start() {
        // Cleared so a stopped object can be started again.
        isClose = false;
        if (mPdfPath != null && (mPdfPath.startsWith("http://") || mPdfPath.startsWith("https://"))) {
            // The download is named by the MD5 of the address, so the same address reuses, and
            // with auto resume continues, the same file.
            String savePath = FileTools.getAppStorageCachePath(mContext) + "/pdf/" + FileTools.getMD5(mPdfPath.getBytes()) + ".pdf";
            RequestParams params = new RequestParams(mPdfPath);
            params.setSaveFilePath(savePath);
            params.setAutoResume(true);
            params.setUseCookie(false);
            params.setExecutor(new PriorityExecutor(1, true));
            if (mUserInfo != null) {
                params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
            }
            mCancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Example: 500 of 2000 bytes gives 12.5.
                    if (total > 0 && mOnSuccess != null) {
                        // the download is the first half of the work
                        mOnSuccess.Progress(current * 50f / total);
                    }
                }

                @Override
                public void onSuccess(final File result) {
                    // Parsing is slow, so it runs on its own thread instead of in the request's
                    // callback.
                    new Thread() {
                        @Override
                        public void run() {
                            cutPages(result);
                        }
                    }.start();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed download reports false; a cancel reports nothing.
                    finish(false);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    cutPages(mPdfPath == null ? null : new File(mPdfPath));
                }
            }.start();
        }
    }

    /**
     * Stops the work; OnSuccess is told nothing more.
     */
    public void Colse() {
        isClose = true;
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    private void cutPages(File pdfFile) {
        if (pdfFile == null || !pdfFile.isFile()) {
            finish(false);
            return;
        }
        // The page folder is named by the MD5 of the content, so the same PDF from any address
        // shares its pages.
        File cache = new File(FileTools.getAppStoragePath(mContext) + "/pdf/" + FileTools.getFileMD5(pdfFile));
        if (!cache.exists()) {
            cache.mkdirs();
        }
        pdfPathCache = cache.getPath();
        // A page 0 means an earlier run already parsed this PDF, so parsing is skipped; after a
        // stop it is skipped as well.
        if (!new File(cache, "0").exists() && !isClose) {
            PdfToBitmapFactory.startParsePdfSync(mContext.getContentResolver(), pdfFile.getPath(), pdfPathCache);
        }
        int count = 0;
        // Counts pages from 0 up to the first missing number: pages 0, 1 and 2 give 3, and a gap
        // stops the count.
        while (new File(cache, String.valueOf(count)).exists()) {
            count++;
        }
        pdfCount = count;
        finish(count > 0);
    }

    private void finish(final boolean isSuccess) {
        if (isClose || mOnSuccess == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // Checked again because Colse can come between posting the report and its running.
                if (!isClose) {
                    if (isSuccess) {
                        mOnSuccess.Progress(100);
                    }
                    mOnSuccess.Success(isSuccess);
                }
            }
        };
        // Without a handler the callback runs on the thread that called finish, a parsing thread
        // or the request's callback thread.
        if (mHandler != null) {
            mHandler.post(report);
        } else {
            report.run();
        }
    }
}
