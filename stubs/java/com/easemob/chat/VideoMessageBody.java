// Stands in for the EaseMob 2.x chat SDK: a video message's content (file, thumbnail, length in
// seconds and file size).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private String thumbnailUrl;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        fileName = videoFile.getName();
        localUrl = videoFile.getAbsolutePath();
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() { return localThumb; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public int getLength() { return length; }
    public long getVideoFileLength() { return fileLength; }
}
