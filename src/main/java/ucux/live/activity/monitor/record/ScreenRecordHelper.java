package ucux.live.activity.monitor.record;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ScreenRecordHelper {
    private ScreenRecorder mScreenRecorder;
    /**
     * Held weakly so this helper does not keep the activity alive; the activity may already be
     * gone when a call arrives.
     */
    private WeakReference<Activity> mActivityRef;
    private String mStorePath;

    public ScreenRecordHelper(Activity activity, String path){
        mActivityRef = new WeakReference<>(activity);
        this.mStorePath = path;
    }

    /**
     * The recorder is kept across calls and asks consent again whenever it is not recording, as
     * after a refused consent or a recording that ended by itself.
     */
    public void startRecord(){
        if (mScreenRecorder == null){
            mScreenRecorder = new ScreenRecorder(this.mStorePath);
        }
        mScreenRecorder.startRecord(mActivityRef.get());
    }

    /**
     * Reaches only a recorder that already exists, so call this after startRecord; before that the
     * listener is dropped.
     */
    public void setRecordListener(ScreenRecorder.RecordListener listener){
        if (mScreenRecorder != null){
            mScreenRecorder.setRecordListener(listener);
        }
    }

    public void stopRecord(){
        if (mScreenRecorder != null){
            mScreenRecorder.stopRecord();
            mScreenRecorder = null;
        }
    }

    /**
     * The activity must forward its results here; recording starts only after the consent result
     * arrives.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Activity context = mActivityRef.get();
        if (context != null && mScreenRecorder != null){
            mScreenRecorder.onActivityResult(context, requestCode, resultCode, data);
        }
    }
}
