/*
 * Plays the new-message alert according to the user's message settings. A lazily built singleton
 * loads the settings from the database. getAlarmType turns the allow flags and the notify-time
 * window into None, Vibrate, Bell or Both. excuteAlarm plays that alert through the vibrator and a
 * MediaPlayer, and drops calls within five seconds of the last alert.
 */
package ucux.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;
import java.util.Date;

import ucux.app.UXApp;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.lib.util.DateFormater;

public class AlarmUtil {

    public enum AlarmType {
        //不响、震动、响铃、震动加响铃
        None(0), Vibrate(1), Bell(2), Both(3);

        private AlarmType(int c) {
            this.nCode = c;
        }

        private int nCode;

        /**
         * Returns the numeric code, so Both prints as "3".
         */
        public String toString() {
            return String.valueOf(nCode);
        }
    }

    /**
     * Starts ten seconds in the past so that the first call already clears the five-second gap in
     * excuteAlarm.
     */
    private long lastTimeMilSecs = new Date().getTime() - 10 * 1000;
    private static final long DELAY_TIME = 5 * 1000;
    private Context mContext;
    UserMsgSetting userMsgSetting;
    int notifyFromHour,notifyFromMinute ,notifyToHour ,notifyToMinute;

    private AlarmUtil() {
        mContext = UXApp.instance();
        // With no stored setting a default UserMsgSetting is used, so later calls need not check
        // for null.
        userMsgSetting = UserSettingBiz.getUserMsgSettingDB();
        if(userMsgSetting ==null)
            userMsgSetting =  new UserMsgSetting();
    }

    public static AlarmUtil instance() {
        return Holder.instance;
    }

    /**
     * The holder class is initialised on the first instance() call, and JVM class initialisation
     * creates the instance only once.
     */
    private static class Holder {
        private static AlarmUtil instance = new AlarmUtil();
    }

    public void setUserMsgSetting(UserMsgSetting userMsgSetting){
        this.userMsgSetting = userMsgSetting ;

        String fromClock=userMsgSetting.getRvMsgTimeFrom();
        String toClock=userMsgSetting.getRvMsgTimeTo();

        // Both times must be "HH:mm"; a value without a colon or with non-digits makes the
        // indexing or parseInt throw.
        String[] s1 = fromClock.split(":");
        notifyFromHour = Integer.parseInt(s1[0]);
        notifyFromMinute = Integer.parseInt(s1[1]);

        String[] s2 = toClock.split(":");
        notifyToHour = Integer.parseInt(s2[0]);
        notifyToMinute = Integer.parseInt(s2[1]);

    }

    private boolean isNotifyTime() {
        boolean flg = true ;

        String time = DateFormater.toString(new Date(),"HH:mm");
        String fromClock=userMsgSetting.getRvMsgTimeFrom();
        String toClock=userMsgSetting.getRvMsgTimeTo();

        // Plain string comparison orders times correctly only because both sides are zero-padded
        // "HH:mm", e.g. "09:30" < "10:00".
        int startCompare = fromClock.compareTo(toClock);

        // A start after the end means the window wraps past midnight, e.g. 22:00 to 07:00, so only
        // the span after the end and before the start is quiet.
        if(startCompare>0){
            // With 22:00 to 07:00, 03:00 is before the start but not after the end, so it alerts,
            // while 12:00 is both and is quiet.
            if(time.compareTo(fromClock)<0 && time.compareTo(toClock)>0)
                flg = false ;
        }else{
            // A normal window keeps its ends inclusive: for 08:00 to 20:00, 20:00 still alerts but
            // 20:01 and 07:59 do not.
            if(time.compareTo(fromClock)<0 || time.compareTo(toClock)>0)
                flg = false ;
        }

        return flg ;

    }

    public boolean isAlarm() {
        return userMsgSetting.isIsAllowNotifi() && (userMsgSetting.isIsAllDay() || isNotifyTime()) ;
    }

    public AlarmType getAlarmType() {
        AlarmType type ;
        if (isAlarm()) {
            // Within allowed time, voice and vibration both on gives Both, only one gives Bell or
            // Vibrate, and neither leaves None.
            type = AlarmType.None ;
            if (userMsgSetting.isIsAllowVoice() && userMsgSetting.isIsAllowVibra()) {
                type = AlarmType.Both;
            } else if (userMsgSetting.isIsAllowVoice() && !userMsgSetting.isIsAllowVibra()) {
                type = AlarmType.Bell;
            } else if (!userMsgSetting.isIsAllowVoice() && userMsgSetting.isIsAllowVibra()) {
                type = AlarmType.Vibrate;
            }
        } else {
            type = AlarmType.None;
        }

        return type;
    }

    public void excuteAlarm() throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        if (!userMsgSetting.isIsAllowNotifi())
            return;
        // Calls within DELAY_TIME, 5000 ms, of the last played alert are dropped; e.g. a second
        // message 3 seconds later makes no sound.
        if (System.currentTimeMillis() - lastTimeMilSecs >= DELAY_TIME) {
            excute();
        }
    }

    private void excute() throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        AlarmType wornType = getAlarmType();
        startAlarm(wornType);
    }

    private synchronized void startAlarm(AlarmType wornType)throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {

        switch (wornType) {
            case None:
                return;
            case Bell:
                startBell();
                break;
            case Vibrate:
                startVibrate();
                break;
            case Both:
                startBell();
                startVibrate();
                break;
            default:
                return;
        }

        // Reached only after a non-None alert, so a silent result does not restart the five-second
        // gap.
        lastTimeMilSecs = System.currentTimeMillis();
    }

    private void startVibrate() {
        Vibrator vibrator = (Vibrator) mContext.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = { 800, 150, 400, 130 }; // OFF/ON/OFF/ON。。。
        vibrator.vibrate(pattern, -1); // -1不重复，非-1为从pattern的指定下标开始重复
    }

    private void startBell() throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        Uri alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A new player is made for each alert; the completion and error listeners release it once
        // playback ends or fails.
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mContext, alertUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                mp.release();
                            }
                        }
                    });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.release();
                    }
                    return true;
                }
            });
            // Exceptions thrown while setting up or starting playback are caught here, so a failed
            // alert stays silent instead of reaching the caller.
            mMediaPlayer.start();
        } catch (Exception ex) {
        }
    }

}
