/*
 * Turns each connectivity broadcast into one call on its listener, onNetworkLost when
 * Util_deviceKt.getNetworkType returns -1 and onNetworkConnected otherwise. registerReceiver
 * creates the receiver and registers it on a context. The caller keeps the returned receiver to
 * unregister it.
 */
package com.fenrovio.android.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenrovio.android.util.Util_deviceKt;

/** Tells a listener when the device loses its network or gets one. */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public interface OnNetworkChangedListener {
        void onNetworkLost();

        void onNetworkConnected();
    }

    private final OnNetworkChangedListener mListener;

    public NetworkChangedReceiver(OnNetworkChangedListener listener) {
        mListener = listener;
    }

    /** Registers a receiver for connectivity changes on [context]; unregister it when done. */
    @SuppressWarnings("deprecation")
    public static NetworkChangedReceiver registerReceiver(Context context, OnNetworkChangedListener listener) {
        NetworkChangedReceiver receiver = new NetworkChangedReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when there is no listener or when the intent carries any other action.
        if (mListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        // Every broadcast makes exactly one call, so the listener can hear onNetworkConnected
        // several times in a row.
        if (Util_deviceKt.getNetworkType(context) == -1) {
            mListener.onNetworkLost();
        } else {
            mListener.onNetworkConnected();
        }
    }
}
