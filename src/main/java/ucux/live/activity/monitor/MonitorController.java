/*
 * Adds nothing to MediaController; its constructor only passes the context to the base class.
 */
package ucux.live.activity.monitor;

import android.content.Context;

import ucux.live.activity.livepush.view.MediaController;

/**
 * 监控播放的控制条：只有暂停/继续，回看的时间由时间轴控制
 */
public class MonitorController extends MediaController {

    public MonitorController(Context context) {
        super(context);
    }
}
