/*
 * Drives one screen recording at a time from an Activity: startRecord(Activity) asks for
 * screen-capture consent, the Activity must forward its result to onActivityResult, and a granted
 * projection starts a ScreenRecordTask writing to the stored path. Listener callbacks for refusal
 * and completion are posted to the UI thread. The public startRecord must come first, because it
 * sets the projection manager that onActivityResult reads.
 */
package ucux.live.activity.monitor.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {

    /**
     * Identifies the consent result among the Activity's other results; any other request code is
     * ignored.
     */
    private static final int REQUEST_CODE = 10;
    private String mStorePath;
    private ScreenRecordTask mTask;
    private MediaProjectionManager mMediaProjectionManager;
    private RecordListener mListener;

    public ScreenRecorder(String path){
        this.mStorePath = path;
    }

    public void startRecord(Activity context) {
        // Asks again only when no task exists or the previous one has stopped, so a second call
        // during a live recording does nothing.
        if (mTask == null || !mTask.isRecording()) {
            mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            context.startActivityForResult(captureIntent, REQUEST_CODE);
        }
    }

    public void stopRecord() {
        if (mTask != null && mTask.isRecording()) {
            // The task finishes asynchronously; its completion callback still arrives later even
            // though the reference is dropped here.
            mTask.quit();
            mTask = null;
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
            // A refused or cancelled consent yields no projection.
            if (mediaProjection == null) {
                if (mListener != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onRecordPermissionReject();
                        }
                    });
                }
            } else {
                startRecord(context, mediaProjection);
            }
        }
    }

    private void startRecord(final Activity context, MediaProjection mediaProjection) {
        Display display = context.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        File file = new File(this.mStorePath);

        AVOptions options = new AVOptions();
        options.setWidth(metrics.widthPixels);
        options.setHeight(metrics.heightPixels);
        options.setDensityDpi(metrics.densityDpi);
        // 6,000,000 bits per second targets about 750 KB of video per second.
        options.setVideoBitRate(6000000);
        options.setStorePath(file.getAbsolutePath());

        mTask = new ScreenRecordTask(options, mediaProjection);
        mTask.setOnRecordCompleteListener(new ScreenRecordTask.OnRecordCompleteListener() {
            @Override
            public void onRecordComplete(final MediaInfo info) {
                // mListener is read when the recording ends, so a listener set after start still
                // receives the result.
                if (mListener != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onRecordComplete(info);
                        }
                    });
                }
            }
        });
        mTask.start();
    }

    public void setRecordListener(RecordListener listener){
        this.mListener = listener;
    }

    public interface RecordListener {
        void onRecordPermissionReject();
        void onRecordComplete(MediaInfo info);
    }
}
