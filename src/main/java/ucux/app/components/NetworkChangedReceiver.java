/*
 * Turns connectivity-change broadcasts into a "network lost" or "network back" signal for the rest
 * of the app. With no handler it posts an integer on the default EventBus under a show or hide
 * tag. With a handler it waits one second and then sends NetLost or NetConnect as the message's
 * what code. Any exception thrown while handling the broadcast is passed to AppUtil.uploadError.
 */
package ucux.app.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import ucux.app.utils.AppUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {

    public final static int NetLost = 404;
    public final static int NetConnect = 100;

    /**
     * When this is set, messages go to it and nothing is posted on the EventBus.
     */
    Handler handler;

    public NetworkChangedReceiver(){
    }

    public NetworkChangedReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // Broadcasts with any other action are ignored.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A network type of 0 is the no-network case.
                if (DeviceUtil.getNetWorkType(context) == 0) {//无网络
                    if (handler == null)
                        EventBus.getDefault().post(Integer.valueOf(257), "ux_header_show");
                    else
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The message is created without a target; handler.sendMessage
                                // delivers it to this handler.
                                Message msg = Message.obtain(null, NetLost);
                                handler.sendMessage(msg);
                            }
                        },1000);
                } else {//有网络
                    if (handler == null)
                        EventBus.getDefault().post(Integer.valueOf(258), "ux_header_hide");
                    else
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain(null, NetConnect);
                                handler.sendMessage(msg);
                            }
                        },1000);
                }
            }
        }catch (Exception e){
            AppUtil.uploadError(context, e);
        }

    }
}
