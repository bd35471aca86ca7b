/*
 * Keeps one started-and-bound BelmerexService reachable for three request types: resource upload,
 * chapter save and Kplist download. Each request method starts the service, then either calls the
 * stored service instance directly or, while that instance is still null, appends a Runnable to
 * mPendingCalls and binds through the single shared ServiceConnection. onServiceConnected stores
 * the instance taken from the MsgBinder, runs the queue in order and empties it. unbindUpload
 * releases the binding through that same connection.
 */
package com.belmerex.api.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.service.BelmerexService;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts BelmerexService and forwards calls to it once bound; calls made before binding completes
 * are delivered from onServiceConnected.
 */
public class BelmerexServiceTools {
    private static final String TAG = BelmerexServiceTools.class.getSimpleName();
    private Context context;
    private ServiceConnection mServiceConnection = null;
    /**
     * Null until the first onServiceConnected, and it decides whether a request runs at once or is
     * queued. Nothing in this class sets it back to null, so after unbindUpload later requests
     * still go to the stored instance.
     */
    private BelmerexService mUploadService = null;
    /**
     * Requests waiting for the binding. Every Runnable dereferences mUploadService, so they may
     * only run after it has been assigned, which onServiceConnected does before looping.
     */
    private final List<Runnable> mPendingCalls = new ArrayList<>();

    /**
     * Only starts the service; binding waits until the first request finds mUploadService null.
     */
    public BelmerexServiceTools(Context context) {
        this.context = context;
        Intent server = new Intent(context, BelmerexService.class);
        context.startService(server);
    }

    /**
     * Starting the service on every request keeps it running apart from the binding; the request
     * itself is either forwarded now or queued.
     */
    public void uploadResources(final String localId, final BelmerexEventHandler handler) {
        Intent server = new Intent(context, BelmerexService.class);
        context.startService(server);
        if (mUploadService != null) {
            mUploadService.uploadResources(localId, handler);
        } else {
            mPendingCalls.add(new Runnable() {
                @Override
                public void run() {
                    mUploadService.uploadResources(localId, handler);
                }
            });
            // Only the first connection created is kept; every call that arrives before binding
            // completes waits in mPendingCalls and is delivered, in order, once bound.
            if (mServiceConnection == null) {
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // The cast needs the binder returned by BelmerexService, and the
                        // assignment must come before the loop because each queued Runnable reads
                        // this field.
                        mUploadService = ((BelmerexService.MsgBinder) iBinder).getService();
                        for (Runnable call : mPendingCalls) {
                            call.run();
                        }
                        // Cleared only after every queued call has run, so a later reconnection
                        // does not replay them.
                        mPendingCalls.clear();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
            }
            // bindService is issued for each request made while unbound, always with the one
            // shared connection.
            context.bindService(server, mServiceConnection, context.BIND_AUTO_CREATE);
        }
    }

    public void saveChapter(final List<Kplist> kplistList, final BelmerexEventHandler handler) {
        Intent server = new Intent(context, BelmerexService.class);
        context.startService(server);
        if (mUploadService != null) {
            mUploadService.saveChapter(kplistList, handler);
        } else {
            mPendingCalls.add(new Runnable() {
                @Override
                public void run() {
                    mUploadService.saveChapter(kplistList, handler);
                }
            });
            if (mServiceConnection == null) {
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        mUploadService = ((BelmerexService.MsgBinder) iBinder).getService();
                        for (Runnable call : mPendingCalls) {
                            call.run();
                        }
                        mPendingCalls.clear();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
            }
            context.bindService(server, mServiceConnection, context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Same start, then forward-or-queue sequence as uploadResources, but the outcome is reported
     * through OnDownloadStatus instead of a BelmerexEventHandler.
     */
    public void downloadKplist(final Kplist kplist, final BelmerexService.OnDownloadStatus mOnDownloadStatus) {
        Intent server = new Intent(context, BelmerexService.class);
        context.startService(server);
        if (mUploadService != null) {
            mUploadService.downloadKplist(kplist, mOnDownloadStatus);
        } else {
            mPendingCalls.add(new Runnable() {
                @Override
                public void run() {
                    mUploadService.downloadKplist(kplist, mOnDownloadStatus);
                }
            });
            if (mServiceConnection == null) {
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        mUploadService = ((BelmerexService.MsgBinder) iBinder).getService();
                        for (Runnable call : mPendingCalls) {
                            call.run();
                        }
                        mPendingCalls.clear();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
            }
            context.bindService(server, mServiceConnection, context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing if no request ever had to bind, because the connection is created lazily.
     */
    public void unbindUpload() {
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
        }
    }
}
