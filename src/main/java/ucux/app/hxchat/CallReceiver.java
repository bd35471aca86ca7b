/*
 * On each broadcast it receives, ends the current call through the EaseMob chat manager; any
 * exception from that is printed, not thrown.
 */
package ucux.app.hxchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

/**
 * 来电广播：应用没有通话界面，来电直接挂断
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
