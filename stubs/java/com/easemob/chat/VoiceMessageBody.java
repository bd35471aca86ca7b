// Stands in for the EaseMob 2.x chat SDK: a voice message's content and length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File file, int length) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
