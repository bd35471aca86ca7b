// Stands in for the EaseMob 2.x chat SDK's configuration: the app key and the file storage
// address (none here: no chat service is behind the stand-in).
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig INSTANCE = new EMChatConfig();

    public String APPKEY = "";
    public String storageUrl;

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }
}
