// Stands in for the EaseMob 2.x chat SDK's entry object.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Tells the SDK the app is ready for its events; the stand-in's events need no waiting. */
    public void setAppInited() {
    }
}
