/*
 * Runs file downloads as a started Android service. Callers use startDownload or stopDownload,
 * which wrap a TaskParams or a remote URL in an intent that onStartCommand handles. Each task is
 * kept in mTaskParamsMap under its remote URL and handed to the OSS or common download manager
 * along with one shared listener. That listener reposts progress, errors and completion on the
 * EventBus under the public tags, and updates a notification for the URL when isShowNotify is set.
 * On completion it may also install or open the file; stop, error and completion each drop the map
 * entry, and notifications are cancelled three seconds later.
 */
package ucux.mdl.common.downloader;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenrovio.android.util.Util_apkKt;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

import ucux.core.app.CoreApp;
import ucux.entity.common.fileshare.FileEntity;
import ucux.mdl.common.R;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;
import ucux.app.v4.mgr.download.expose.TaskParams;

public class DownloadService extends Service {
    /**
     * These are the EventBus tags under which the listener posts a DownProgressEvent, a
     * DownErrorEvent, or the bare URL string on completion, and subscribers must use the same
     * strings to receive them.
     */
    public static final String TAG_DOWN_PROGRESS_EVENT = "tag_down_progress_event";
    public static final String TAG_DOWN_ERROR_EVENT = "tag_down_error_event";
    public static final String TAG_DOWN_COMPLETE_EVENT = "tag_down_complete_event";

    private static final String ACTION_START = "UCUX.APP.ACTION_START";
    private static final String ACTION_STOP = "UCUX.APP.ACTION_STOP";
    private static final String EXTRA_TASK = "extra_task";
    private static final String EXTRA_REMOTE_URL = "extra_remote_url";

    /**
     * Both are set by init() from onCreate, so they exist before any command or callback runs;
     * mBuilder is one builder shared by every task, and each update resets its title, text and
     * progress before building.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Maps a remote URL to its notification id; getNotifyId fills it lazily and cancelNotify
     * empties it, so the ids of notifications that are showing at the same time stay distinct.
     */
    private Map<String, Integer> mNotifyIdMap = new HashMap<>();
    // <RemoteUrl, TaskParams>
    private Map<String, TaskParams> mTaskParamsMap = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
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
                    // The task is stored before its manager starts so that listener callbacks can
                    // find it by remote URL, and starting the same URL again replaces the stored
                    // params.
                    TaskParams taskParams = (TaskParams) intent.getSerializableExtra(EXTRA_TASK);
                    mTaskParamsMap.put(taskParams.remoteUrl, taskParams);
                    // type 1: OSS download
                    if (taskParams.type == 1) {
                        OssDownloadManager.getInstance()
                                .start(new FileEntity(taskParams.remoteUrl, taskParams.localUrl), mDownloadListener);
                    } else {
                        CommonDownloadManager.getInstance()
                                .start(taskParams.remoteUrl, taskParams.localUrl, mDownloadListener);
                    }
                    break;
                case ACTION_STOP:
                    String remoteUrl = intent.getStringExtra(EXTRA_REMOTE_URL);
                    // Stop only acts on URLs still in the map, so a URL that already finished,
                    // already failed, or was never started is ignored.
                    TaskParams tParams = mTaskParamsMap.get(remoteUrl);
                    if (tParams != null) {
                        if (tParams.type == 1) {
                            OssDownloadManager.getInstance().stop(tParams.remoteUrl);
                        } else {
                            CommonDownloadManager.getInstance().stop(tParams.remoteUrl);
                        }

                        if (tParams.isShowNotify) {
                            cancelNotify(tParams.remoteUrl);
                        }
                        mTaskParamsMap.remove(remoteUrl);
                    }
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A single builder is reused for every notification this service shows, so its fields
        // carry over from the last update unless they are set again.
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("文件下载")
                .setContentText("正在下载中...")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_logo);
    }

    public static void startDownload(Context context, TaskParams taskParams) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_TASK, taskParams);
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


    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(String url, double progress) {
            DownProgressEvent event = new DownProgressEvent(url, progress);
            EventBus.getDefault().post(event, TAG_DOWN_PROGRESS_EVENT);

            // The progress event is always posted first. The notification is only updated for a
            // non-empty URL below 1.0, which leaves the finished state to onComplete; for example,
            // progress 0.375 becomes a bar value of 37 out of 100.
            if (TextUtils.isEmpty(event.url) || event.progress >= 1)
                return;

            TaskParams taskParams = mTaskParamsMap.get(event.url);
            if (taskParams != null && taskParams.isShowNotify) {
                mBuilder.setContentTitle(getFileNameFromUrl(event.url))
                        .setContentText("正在下载中...")
                        .setProgress(100, (int) (event.progress * 100), false);
                mNotifyManager.notify(getNotifyId(event.url), mBuilder.build());
            }
        }

        @Override
        public void onError(String url, Throwable throwable) {
            DownErrorEvent event = new DownErrorEvent(url, throwable);
            EventBus.getDefault().post(event, TAG_DOWN_ERROR_EVENT);

            if (TextUtils.isEmpty(event.url))
                return;

            TaskParams taskParams = mTaskParamsMap.get(event.url);
            if (taskParams != null) {
                if (taskParams.isShowNotify) {
                    // The failure text replaces the progress bar, and the notice is then scheduled
                    // for removal after three seconds.
                    mBuilder.setContentTitle(getFileNameFromUrl(event.url))
                            .setContentText("下载失败")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(getNotifyId(event.url), mBuilder.build());
                    cancelNotify(event.url);
                }
                // The entry is removed only after the notification is built, because
                // getFileNameFromUrl reads the display name from this map; any later callback for
                // the URL then finds nothing.
                mTaskParamsMap.remove(event.url);
            }
        }

        @Override
        public void onComplete(String url) {
            EventBus.getDefault().post(url, TAG_DOWN_COMPLETE_EVENT);

            if (TextUtils.isEmpty(url))
                return;

            TaskParams taskParams = mTaskParamsMap.get(url);
            if (taskParams != null) {
                if (taskParams.isShowNotify) {
                    mBuilder.setContentTitle(getFileNameFromUrl(url))
                            .setContentText("下载完成")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(getNotifyId(url), mBuilder.build());
                    cancelNotify(url);
                }

                // A local path ending in apk goes to the installer helper, and any other file goes
                // to the app's function delegate to be opened.
                if (taskParams.isAutoOpen) {
                    if (taskParams.localUrl.endsWith("apk")) {
                        Util_apkKt.installApp(DownloadService.this, taskParams.localUrl);
                    } else {
                        CoreApp.Companion.instance().getFuncDelegate().openFile(DownloadService.this, taskParams.localUrl);
                    }
                }
                // The entry is removed last because the title and the auto-open step above both
                // read it.
                mTaskParamsMap.remove(url);
            }
        }
    };

    /**
     * Starts from the URL's hashCode and adds one until the value is not used by another live URL,
     * then caches it so repeated calls for one URL return the same id. For example, if two URLs
     * both hash to 42, the second one gets 43.
     */
    private int getNotifyId(String url) {
        int notifyId;
        if (!mNotifyIdMap.containsKey(url)) {
            int hashCode = url.hashCode();
            while (mNotifyIdMap.containsValue(hashCode)) {
                hashCode++;
            }
            mNotifyIdMap.put(url, hashCode);
            notifyId = hashCode;
        } else {
            notifyId = mNotifyIdMap.get(url);
        }
        return notifyId;
    }

    /**
     * Uses the task's fileDisplayName, and falls back to a fixed title when the task is gone or
     * has no name.
     */
    private String getFileNameFromUrl(String url) {
        TaskParams taskParams = mTaskParamsMap.get(url);
        String fileName = taskParams != null ? taskParams.fileDisplayName : null;
        if (TextUtils.isEmpty(fileName)) {
            fileName = "文件下载";
        }
        return fileName;
    }

    private void cancelNotify(final String url) {
        // 延时3秒消除通知
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNotifyManager.cancel(getNotifyId(url));
                mNotifyIdMap.remove(url);
            }
        }, 3000);
    }
}
