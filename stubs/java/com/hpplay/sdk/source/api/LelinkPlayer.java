// Stands in for the Lelink screen-cast SDK's player. No receiver device is there, so the player
// reports back what it is asked to do: connect, disconnect (code 212001), start and stop. As a
// receiver does, it reports the start a moment later (posted to the main looper), not from start().
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer implements ILelinkPlayer {
    private static final int DISCONNECT = 212001;

    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;

    public LelinkPlayer(Context context) {
    }

    @Override
    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onConnect(info, 0);
        }
    }

    @Override
    public void disConnect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, DISCONNECT, 0);
        }
    }

    @Override
    public void setDataSource(LelinkPlayerInfo info) {
        dataSource = info;
    }

    @Override
    public void start() {
        if (playerListener == null) {
            return;
        }
        final ILelinkPlayerListener listener = playerListener;
        final boolean hasSource = dataSource != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasSource) {
                    listener.onStart();
                } else {
                    listener.onError(-1, 0);
                }
            }
        });
    }

    @Override
    public void stop() {
        if (playerListener != null) {
            playerListener.onStop();
        }
    }

    @Override
    public void release() {
        connectListener = null;
        playerListener = null;
        dataSource = null;
    }
}
