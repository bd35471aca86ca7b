/*
 * Runs the daily background tasks. The alarm set by startDailyServiceTask starts the service every
 * 23 hours, and each start executes every task in the list. Each task reports back through
 * onTaskStateChanged, and the service stops itself once no task is still running.
 * stopDailyServiceTask cancels the alarm through a matching PendingIntent.
 */
package ucux.app.services.daily;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

public class DailyService extends Service implements IntervalTaskCallBack {

    /**
     * Built lazily on the first start, rebuilt whenever it is null or empty, and otherwise kept
     * across starts.
     */
    List<IntervalTask> mTaskList;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doTask();
        return super.onStartCommand(intent, flags, startId);
    }

    private void doTask() {
        if (Util_collectionKt.isNullOrEmpty(mTaskList))
            mTaskList = IntervalTaskCreator.createDailyTaskList(this);
        // createDailyTaskList can return null, so this check guards the loop.
        if (mTaskList != null) {
            for (IntervalTask it : mTaskList) {
                it.execute();
            }
        }
    }

    @Override
    public void onTaskStateChanged() {
        // Called by each task when it finishes or skips its work; with an empty list there is
        // nothing to wait for.
        if (!Util_collectionKt.isNullOrEmpty(mTaskList)) {
            // keep the service alive while any task is still running
            for (IntervalTask it : mTaskList) {
                if (it.isTaskRunning()) {
                    return;
                }
            }
            stopSelf();
        } else {
            stopSelf();
        }
    }

    public static void startDailyServiceTask(Context context) {
        Intent intent = new Intent(context, DailyService.class);
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the first run is one second from now and the period is 23 *
        // 60 * 60 * 1000 = 82,800,000 ms.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 23 * 60 * 60 * 1000, sender);
    }

    public static void stopDailyServiceTask(Context context) {
        Intent intent = new Intent(context, DailyService.class);
        // The same action as the scheduled intent: Intent.filterEquals compares actions, so only
        // then does this PendingIntent match the one scheduled above.
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }
}
