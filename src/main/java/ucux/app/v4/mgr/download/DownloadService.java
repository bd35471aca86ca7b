/*
 * Runs file downloads as an Android started service and reports them through EventBus posts and
 * system notifications. startDownload and stopDownload send start and stop intents, and
 * onStartCommand stores each TaskParams under its remote URL before handing the work to the OSS or
 * the common download manager, chosen by task type. The shared listener posts every progress,
 * error and completion event under the public tag constants, then updates that URL's notification
 * if the task asked for one. On error or completion it drops the task entry, and completion can
 * also open the file or install an APK.
 */
package ucux.app.v4.mgr.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;
import ucux.app.v4.mgr.download.expose.TaskParams;
import ucux.entity.common.fileshare.FileEntity;

public class DownloadService extends Service {
    public static final String TAG_DOWN_PROGRESS_EVENT = "tag_down_progress_event";
    public static final String TAG_DOWN_ERROR_EVENT = "tag_down_error_event";
    public static final String TAG_DOWN_COMPLETE_EVENT = "tag_down_complete_event";
    private static final String EXTRA_TASK = "extra_task";
    private static final String EXTRA_REMOTE_URL = "extra_remote_url";
    private static final String ACTION_START = "UCUX.APP.ACTION_START";
    private static final String ACTION_STOP = "UCUX.APP.ACTION_STOP";
    /**
     * Initialised in init(), which onCreate calls, so they are not available before the service is
     * created.
     */
    private NotificationManager mNotifyManager;
    /**
     * One builder serves every download, so each notify call must set the title, text and progress
     * again or it would show values left by another URL.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Remote URL to notification id; an entry lives until the delayed cancel in cancelNotify
     * removes it.
     */
    private Map<String, Integer> mNotifyIdMap = new HashMap<>();
    /**
     * Remote URL to the task that started it; callbacks for URLs not in this map still post events
     * but touch no notification.
     */
    private Map<String, TaskParams> mTaskParamsMap = new HashMap<>();
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(String remoteUrl, double progress) {
            DownProgressEvent downEvent = new DownProgressEvent(remoteUrl, progress);
            EventBus.getDefault().post(downEvent, TAG_DOWN_PROGRESS_EVENT);
            // The event is posted before this check so subscribers see every update, including
            // 100%, while the notification stops before 1 and leaves the final state to
            // onComplete.
            if (TextUtils.isEmpty(downEvent.url) || downEvent.progress >= 1) return;
            TaskParams taskParams = mTaskParamsMap.get(downEvent.url);
            if (taskParams == null || !taskParams.isShowNotify) return;

            mBuilder.setContentTitle(getFileNameFromUrl(downEvent.url))
                    .setContentText("正在下载中...")
                    .setProgress(100, (int) (downEvent.progress * 100), false);
            mNotifyManager.notify(getNotifyId(downEvent.url), mBuilder.build());
        }

        @Override
        public void onError(String remoteUrl, Throwable error) {
            DownErrorEvent errorEvent = new DownErrorEvent(remoteUrl, error);
            EventBus.getDefault().post(errorEvent, TAG_DOWN_ERROR_EVENT);
            if (TextUtils.isEmpty(errorEvent.url)) return;
            TaskParams taskParams = mTaskParamsMap.get(errorEvent.url);
            // getFileNameFromUrl reads this same map, so the entry is removed only after the
            // notification has been built with its display name.
            if (taskParams == null) return;

            if (taskParams.isShowNotify) {
                mBuilder.setContentTitle(getFileNameFromUrl(errorEvent.url))
                        .setContentText("下载失败")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(getNotifyId(errorEvent.url), mBuilder.build());
                cancelNotify(errorEvent.url);
            }
            // Removing the entry lets a later start for the same URL register fresh parameters.
            mTaskParamsMap.remove(errorEvent.url);
        }

        @Override
        public void onComplete(String remoteUrl) {
            EventBus.getDefault().post(remoteUrl, TAG_DOWN_COMPLETE_EVENT);
            if (TextUtils.isEmpty(remoteUrl)) return;
            TaskParams taskParams = mTaskParamsMap.get(remoteUrl);
            if (taskParams == null) return;

            if (taskParams.isShowNotify) {
                mBuilder.setContentTitle(getFileNameFromUrl(remoteUrl))
                        .setContentText("下载完成")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(getNotifyId(remoteUrl), mBuilder.build());
                cancelNotify(remoteUrl);
            }
            if (taskParams.isAutoOpen) {
                // Any local path ending in "apk" goes to the installer, and every other file is
                // opened with a matching viewer.
                if (taskParams.localUrl.endsWith("apk"))
                    PBIntentUtl.installApk(DownloadService.this, taskParams.localUrl);
                else
                    FileShareUtil.openFile(DownloadService.this, taskParams.localUrl);
            }
            mTaskParamsMap.remove(remoteUrl);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_START:
                    TaskParams task = (TaskParams) intent.getSerializableExtra(EXTRA_TASK);
                    // Registered before starting so the listener can find the parameters even if
                    // the first callback arrives at once.
                    mTaskParamsMap.put(task.remoteUrl, task);
                    // Type 1 marks an OSS object, which the OSS manager fetches by FileEntity; any
                    // other type goes to the common manager by plain URL.
                    if (task.type == 1)
                        OssDownloadManager.getInstance()
                                .start(new FileEntity(task.remoteUrl, task.localUrl), mDownloadListener);
                    else
                        CommonDownloadManager.getInstance()
                                .start(task.remoteUrl, task.localUrl, mDownloadListener);
                    break;
                case ACTION_STOP:
                    String remoteUrl = intent.getStringExtra(EXTRA_REMOTE_URL);
                    // A stop for a URL that is not being tracked is ignored.
                    TaskParams taskParams = mTaskParamsMap.get(remoteUrl);
                    if (taskParams != null) {
                        // The stored type picks the same manager that started the task, so stop
                        // reaches the manager that holds it.
                        if (taskParams.type == 1)
                            OssDownloadManager.getInstance().stop(taskParams.remoteUrl);
                        else
                            CommonDownloadManager.getInstance().stop(taskParams.remoteUrl);
                        if (taskParams.isShowNotify)
                            cancelNotify(taskParams.remoteUrl);
                        mTaskParamsMap.remove(remoteUrl);
                    }
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("文件下载")
                .setContentText("正在下载中...")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_logo);
    }

    /**
     * The task travels as a Serializable extra, so TaskParams must serialise fully for
     * onStartCommand to read it back.
     */
    public static void startDownload(Context context, TaskParams task) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_TASK, task);
        context.startService(intent);
    }

    public static void stopDownload(Context context, String remoteUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP);
        intent.putExtra(EXTRA_REMOTE_URL, remoteUrl);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives each URL a stable id while its notification lives; if the URL's hash is 42 and another
     * URL already holds 42, the loop tries 43 and so on until a free id is found.
     */
    private int getNotifyId(final String url) {
        if (!mNotifyIdMap.containsKey(url)) {
            // probe upwards from the hash until an unused id is found
            int id = url.hashCode();
            while (mNotifyIdMap.containsValue(id)) id++;
            mNotifyIdMap.put(url, id);
            return id;
        }
        return mNotifyIdMap.get(url);
    }

    private String getFileNameFromUrl(String remoteUrl) {
        TaskParams task = mTaskParamsMap.get(remoteUrl);
        String name = task != null ? task.fileDisplayName : null;
        // Falls back to the same default title set in init when the task is unknown or has no
        // display name.
        return TextUtils.isEmpty(name) ? "文件下载" : name;
    }

    /**
     * Leaves the final "failed" or "done" notification visible for 3 seconds, then removes it and
     * frees the URL's id for a later download.
     */
    private void cancelNotify(final String url) {
        // A no-argument Handler binds to the looper of the calling thread, so the delayed cancel
        // runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mNotifyManager.cancel(getNotifyId(url));
                mNotifyIdMap.remove(url);
            }
        }, 3000);
    }
}
