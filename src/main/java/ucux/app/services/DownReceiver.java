/*
 * Forwards DownloadManager broadcasts to the Handler given at construction: a finished download
 * becomes a message with what 0, and a click on a download notification becomes a message with
 * what 1.
 */
package ucux.app.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 用来监听下载，主要是监听接收下载完成的广播
 */
public class DownReceiver extends BroadcastReceiver {
    public final static int DownloadCompleteWhat = 0;
    public final static int DownloadClickWhat = 1;

    Handler handler;

    public DownReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收下载完成的广播
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // The id rides in obj as a boxed Long, or 0 when the extra is missing; the null target
            // is fine because sendMessage sets the handler as the target.
            Message msg = Message.obtain(null, DownloadCompleteWhat, downloadId);
            handler.sendMessage(msg);
        }
        //接收用户点击通知栏中的下载任务发的广播
        else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            long downloadIds[] = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            Bundle bundle = new Bundle();
            // The clicked ids are stored under the EXTRA_DOWNLOAD_ID key, so the handler must read
            // them from the message data with that key.
            bundle.putLongArray(DownloadManager.EXTRA_DOWNLOAD_ID, downloadIds);
            Message msg = Message.obtain(null, DownloadClickWhat);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }
}
