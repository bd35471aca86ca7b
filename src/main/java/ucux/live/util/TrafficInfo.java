package ucux.live.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The download speed of one app (by uid), measured between two readings.
 */
public class TrafficInfo {

    private final int mUid;

    private long mRxPreByte;

    private long mPreTime;

    public TrafficInfo(int uid) {
        mUid = uid;
    }

    /**
     * The uid of the running app, or -1 when it cannot be read.
     */
    public static int getApplicationUid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private long getRxBytes() {
        long bytes = mUid == -1 ? TrafficStats.UNSUPPORTED : TrafficStats.getUidRxBytes(mUid);
        // Devices that keep no count per uid give the total of the device instead.
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    /**
     * Starts a new measurement from now.
     */
    public void resetRxPreByte() {
        mRxPreByte = getRxBytes();
        mPreTime = SystemClock.elapsedRealtime();
    }

    /**
     * Bytes per second received since the last reading (or reset).
     */
    public double getRxNetSpeed() {
        long now = SystemClock.elapsedRealtime();
        long bytes = getRxBytes();
        long time = now - mPreTime;
        double speed = time <= 0 ? 0 : Math.max(0, bytes - mRxPreByte) * 1000d / time;
        mRxPreByte = bytes;
        mPreTime = now;
        return speed;
    }

    /**
     * 1023 → "1023B/s", 2048 → "2.0KB/s", 3145728 → "3.0MB/s".
     */
    public static String getNetSpeedFormatString(double speed) {
        if (speed < 1024) {
            return String.format(Locale.getDefault(), "%dB/s", (long) speed);
        } else if (speed < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB/s", speed / 1024);
        }
        return String.format(Locale.getDefault(), "%.1fMB/s", speed / 1024 / 1024);
    }
}
