// Stands in for the Lelink screen-cast SDK's device search. No receiver device can be found
// here, so each search reports success (code 1) with an empty list.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;

import java.util.ArrayList;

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
        if (listener != null) {
            listener.onBrowse(1, new ArrayList<LelinkServiceInfo>());
        }
    }

    @Override
    public void stopBrowse() {
    }
}
