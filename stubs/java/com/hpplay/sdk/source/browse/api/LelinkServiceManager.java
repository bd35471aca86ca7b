// Stands in for the Lelink screen-cast SDK's device search. The one receiver on the local network
// here is this machine itself, found by its host name; as the SDK does, the search runs on a
// thread of its own and reports success (code 1) with what it found.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager instance;
    private IBrowseListener listener;

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
    }

    @Override
    public void setOption(int option, Object... values) {
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public void browse(int type) {
        final IBrowseListener browseListener = listener;
        if (browseListener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LelinkServiceInfo> found = new ArrayList<>();
                try {
                    found.add(new LelinkServiceInfo(InetAddress.getLocalHost().getHostName()));
                } catch (UnknownHostException e) {
                    // no network: nothing found
                }
                browseListener.onBrowse(1, found);
            }
        }, "lelink-browse").start();
    }

    @Override
    public void stopBrowse() {
    }
}
