// Stands in for the Lelink screen-cast SDK: a player that casts to a receiver device.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface ILelinkPlayer {
    void setConnectListener(IConnectListener listener);

    void setPlayerListener(ILelinkPlayerListener listener);

    void connect(LelinkServiceInfo info);

    void disConnect(LelinkServiceInfo info);

    void setDataSource(LelinkPlayerInfo info);

    void start();

    void stop();

    void release();
}
