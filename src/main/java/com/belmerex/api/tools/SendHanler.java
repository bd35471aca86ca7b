/*
 * Forwards a key and payload to a BelmerexEventHandler, and does nothing when the handler is null.
 */
package com.belmerex.api.tools;

import com.belmerex.api.BelmerexEventHandler;

public class SendHanler {
    public static void send(BelmerexEventHandler handler,int key,Object object){
        if (handler != null) {
            handler.onBelmerexEventHandler(key, object);
        }
    }
}
