// Stands in for the EaseMob 2.x chat SDK: a command (pass-through) message's action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
