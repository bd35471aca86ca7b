// Stands in for the EaseMob 2.x chat SDK: a file message's content.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    private long fileSize;

    public NormalFileMessageBody() {
    }

    public NormalFileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }
}
