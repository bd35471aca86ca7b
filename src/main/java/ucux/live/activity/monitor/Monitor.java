/*
 * Connects a monitor screen's header bar and action bar to one Listener that the hosting player
 * implements. HeaderManager labels the view as live or playback and forwards mute and close
 * clicks. Between start and stop it runs a once-per-second Rx timer on the main thread that
 * advances a local clock and refreshes the network-speed label. ActionManager handles the switch
 * and screen-capture buttons. A capture takes a bitmap from the listener, writes it as a
 * timestamped JPEG off the main thread, registers it with the media scanner and shows its path.
 */
package ucux.live.activity.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrovio.android.util.Util_cameraKt;
import com.fenrovio.util.Util_dateKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.core.util.BitmapUtilKt;
import ucux.frame.util.AppUtil;
import ucux.lib.NoAlertException;
import ucux.lib.UxException;
import ucux.lib.config.AppConfig;
import ucux.live.R;
import ucux.live.util.TrafficInfo;

public class Monitor {

    /**
     * Callback contract for both managers; it also carries the VoidController and
     * MonitorController listener types, so one object can serve the whole monitor screen.
     */
    public static interface Listener extends VoidController.OnVoidMediaPlayerListener, VoidController.OnTimerBarToucheListener,
                                             MonitorController.OnShownListener,
                                             MonitorController.OnHiddenListener {
        /**
         * Returning false rejects the mute change, and HeaderManager.onClick then flips the
         * checkbox back to its previous state.
         */
        boolean setPlayVoice(boolean isMute);
        /**
         * Called on a computation thread during capture; a null result is reported as
         * NoAlertException rather than saved.
         */
        Bitmap getCaptureScreenBitmap() throws UxException;

        void onCloseClick();

        /**
         * ActionManager only ever passes true, and only while it believes playback mode is active.
         */
        void switchToLivePlay(boolean isLive);
    }
    public static class HeaderManager implements View.OnClickListener {
        Context mContext;
        private Button btnMtrClose;
        private TextView tvNetSpeed;
        private TextView tvMtrState;
        private TextView tvMtrDate;
        private CheckBox cbMute;

        /**
         * Created once in initComms; start calls resetRxPreByte before the timer begins polling
         * getRxNetSpeed each second.
         */
        TrafficInfo mTraffic;

        /**
         * In playback mode the timer still updates the speed but leaves tvMtrDate alone, so
         * playback code must fill it through the public setMtrTimeText overloads.
         */
        boolean isLiveType;

        Subscription mTimeSubs;
        /**
         * Seeded from the device clock in start and then advanced one second per timer tick
         * instead of being reread, so the label counts ticks.
         */
        Calendar mCalendar;
        /**
         * Used only from the timer callback, which runs on the main thread, so this shared
         * SimpleDateFormat is not accessed concurrently.
         */
        SimpleDateFormat mLiveTimeFormater=new SimpleDateFormat("HH:mm:ss");
        Listener mListener;

        public HeaderManager(View view, Listener listener) {
            this.mContext=view.getContext();
            this.mListener=listener;
            initViews(view);
        }

        private void initViews(View view){
            btnMtrClose=(Button)view.findViewById(R.id.btn_mtr_close);
            btnMtrClose.setOnClickListener(this);

            tvNetSpeed=(TextView)view.findViewById(R.id.tv_net_speed);
            tvMtrState=(TextView)view.findViewById(R.id.tv_mtr_state);
            tvMtrDate=(TextView)view.findViewById(R.id.tv_mtr_date);
            cbMute=(CheckBox) view.findViewById(R.id.cb_mute);
            cbMute.setOnClickListener(this);

            // The header starts in live mode until the owner calls setPlayType(false).
            setPlayType(true);
            initComms();
        }
        private void initComms(){
            mTraffic=new TrafficInfo(TrafficInfo.getApplicationUid(mContext));
        }

        public void setPlayType(boolean isLive){
            isLiveType=isLive;
            // The label reads "real-time" for live and "playback" otherwise.
            tvMtrState.setText(isLive ? "实时" : "回放");
        }

        public void start(){
            // Cancels any earlier timer first, so calling start twice does not leave two intervals
            // each adding a second per tick.
            stopSystemTimeTask();
            mTraffic.resetRxPreByte();
            mCalendar=Calendar.getInstance();

            // interval first fires one second after subscribing, so a start at 10:00:00 first
            // shows 10:00:01. observeOn moves each tick to the main thread because the callback
            // writes to views.
            mTimeSubs=Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            mCalendar.add(Calendar.SECOND,1);
                            if (isLiveType)
                                setMtrTimeText(mCalendar.getTime());

                            double netSpeed=mTraffic.getRxNetSpeed();
                            String net=TrafficInfo.getNetSpeedFormatString(netSpeed);
                            tvNetSpeed.setText(net);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are only printed; after onError the timer has ended and the
                            // labels stop updating until start is called again.
                            throwable.printStackTrace();
                        }
                    });
        }

        public void stop(){
            stopSystemTimeTask();
        }
        /**
         * Same as stop; the owner should call one of them so the interval subscription does not
         * outlive the view.
         */
        public void onDestroy(){
            stopSystemTimeTask();
        }
        public void setCloseText(String text){
            btnMtrClose.setText(text);
        }

        private void setMtrTimeText(Date dt){
            setMtrTimeText(mLiveTimeFormater.format(dt));
        }
        /**
         * Formats with the caller's pattern, unlike the private overload, which always uses
         * HH:mm:ss.
         */
        public void setMtrTimeText(Date dt, String format){
            tvMtrDate.setText(Util_dateKt.format(dt, format));
        }
        public void setMtrTimeText(String content){
            tvMtrDate.setText(content);
        }

        /**
         * Safe to call repeatedly; the reference is cleared only after an active subscription is
         * cancelled.
         */
        private void stopSystemTimeTask(){
            if (mTimeSubs!=null&&!mTimeSubs.isUnsubscribed()){
                mTimeSubs.unsubscribe();
                mTimeSubs=null;
            }
        }

        @Override
        public void onClick(View v) {
            // Listener failures are printed and shown to the user through AppUtil.showExceptionMsg
            // instead of escaping the click handler.
            try {
                if (v.getId()==R.id.cb_mute){
                    // A CheckBox has already toggled by the time its click listener runs, so
                    // isChecked is the requested new state.
                    boolean isMute= cbMute.isChecked();
                    // revert the checkbox when the listener rejects the change
                    if (!mListener.setPlayVoice(isMute))
                        cbMute.setChecked(!isMute);
                }
                else if (v.getId()==R.id.btn_mtr_close){
                    mListener.onCloseClick();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                AppUtil.showExceptionMsg(mContext, ex);
            }
        }
    }
    public static class ActionManager  implements View.OnClickListener {
        private ImageButton mSreenCaptureBtn,mSwitchBtn,mRecordBtn;
        private CheckBox cbMute;
        /**
         * Tracks the mode last passed to setSwitchButtonBg; it defaults to live, which makes the
         * switch button inert until playback is reported.
         */
        private boolean isLive=true;
        /**
         * Guards against overlapping captures. The result subscriber sets it in onStart and clears
         * it in onCompleted or onError.
         */
        boolean isCapturing=false;

        Context mContext;
        private Listener mListener;

        public ActionManager(View view, Listener listener) {
            this.mContext=view.getContext();
            initViews(view);
            this.mListener=listener;
        }

        private void initViews(View view){
            mSreenCaptureBtn=(ImageButton)view.findViewById(R.id.btn_screen_capture);
            mSreenCaptureBtn.setOnClickListener(this);

            mSwitchBtn=(ImageButton)view.findViewById(R.id.btn_switch);
            mSwitchBtn.setOnClickListener(this);

            mRecordBtn =(ImageButton)view.findViewById(R.id.btn_screen_record);
            mRecordBtn.setOnClickListener(this);

            cbMute=(CheckBox)view.findViewById(R.id.cb_mute);
        }

        /**
         * Besides choosing the icon, this records the mode that onClick uses to decide whether
         * switching is allowed.
         */
        public void setSwitchButtonBg(boolean isLive){
            this.isLive=isLive;
            if (isLive)
                mSwitchBtn.setImageResource(R.drawable.ic_mtr_ref_def);
            else
                mSwitchBtn.setImageResource(R.drawable.ic_mtr_ref_on);
        }

        @Override
        public void onClick(View v) {
            try {
                // Switching only goes back to live. In live mode the click does nothing.
                if (v.getId()==R.id.btn_switch){
                    if (!isLive)
                    mListener.switchToLivePlay(true);
                }
                else if (v.getId()==R.id.btn_screen_capture){
                    captureScreen();
                }
                else if (v.getId()==R.id.btn_screen_record){

                }
            }catch (Exception ex){
                // Exceptions here are only printed, and no message is shown to the user.
                ex.printStackTrace();
            }
        }

        private void captureScreen(){
            // While a save is in progress, the toast asks the user to wait, and no second capture
            // starts.
            if (isCapturing){
                AppUtil.showToast(mContext,"正在保存，请稍后...");
            }
            else {
                // Because of subscribeOn below, this body runs on a computation thread, so the
                // listener's bitmap capture happens off the main thread.
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        try{
                            subscriber.onStart();

                            Bitmap bmp=mListener.getCaptureScreenBitmap();
                            // A missing bitmap still goes through the error path, so isCapturing
                            // is reset.
                            if (bmp==null){
                                subscriber.onError(new NoAlertException());
                            }
                            else {
                                subscriber.onNext(bmp);
                                subscriber.onCompleted();
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            subscriber.onError(ex);
                        }
                    }
                })
                        .flatMap(new Func1<Bitmap, Observable<String>>() {
                            @Override
                            public Observable<String> call(Bitmap bitmap) {
                                try {

                                    // When external storage is mounted, the folder is the external
                                    // root plus DCIM plus AppConfig.DIR_ROOT; otherwise it is the
                                    // app's external cache directory.
                                    StringBuilder pathSb=new StringBuilder();

                                    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                                            Environment.getExternalStorageState());   //判断sd卡是否存在
                                    if   (sdCardExist){
                                        pathSb.append(Environment.getExternalStorageDirectory())//获取根目录
                                                .append(File.separator)
                                                .append(Environment.DIRECTORY_DCIM)
                                                .append(File.separator)
                                                .append(AppConfig.DIR_ROOT);
                                    }
                                    else {
                                        pathSb.append(mContext.getExternalCacheDir().getPath());
                                    }
                                    // The file name is the current time to the second, so a
                                    // capture at 14:05:09 ends in 140509.jpg, and two saves within
                                    // the same second share one path.
                                    pathSb.append(File.separator)
                                            .append(Util_dateKt.format(new Date(), "yyyyMMddHHmmss"))
                                            .append(".jpg");

                                    // A false result from saveToFile becomes a UxException with
                                    // the message "failed to save the image."
                                    boolean isSave=BitmapUtilKt.saveToFile(bitmap, pathSb.toString());
                                    if (isSave)
                                        return Observable.just(pathSb.toString());
                                    else
                                        return Observable.error(new UxException("保存图片失败。"));
                                }
                                catch (Exception ex){
                                    // Any exception thrown while building the path or writing the
                                    // file turns into an error emission, which reaches onError on
                                    // the main thread.
                                    ex.printStackTrace();
                                    return Observable.error(ex);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onStart() {
                                // onStart runs synchronously on the clicking thread during
                                // subscribe, so the flag is set before any background work begins.
                                super.onStart();
                                isCapturing=true;
                            }

                            @Override public void onCompleted() {
                                // Only the flag is reset here, because onNext has already reported
                                // the saved path.
                                isCapturing=false;

                            } // end onCompleted

                            @Override public void onError(Throwable ex) {
                                isCapturing=false;
                                AppUtil.showExceptionMsg(mContext, ex);
                            } // end onError

                            @Override public void onNext(String filePath) {
                                // The media scan makes the new file visible to gallery apps before
                                // the dialog shows its location ("image saved to:").
                                Util_cameraKt.mediaScannerScanFile(mContext, filePath);
                                AppUtil.showAlertMsg(mContext, "图片已保存到：" + filePath);
                            } // end onNext
                        });
            }
        }
    }
}
