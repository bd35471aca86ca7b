// Stands in for the EaseMob 2.x chat SDK's options.
package com.easemob.chat;

public class EMChatOptions {
    public void allowChatroomOwnerLeave(boolean allow) {
    }
}
