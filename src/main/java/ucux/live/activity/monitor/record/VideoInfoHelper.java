package ucux.live.activity.monitor.record;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoInfoHelper {

    /**
     * Treats every entry in dir as a video and skips one whose duration cannot be read. Returns an
     * empty list when dir is empty or cannot be listed.
     */
    public static List<MediaInfo> findVideoPathList(File dir){
        File[] files = dir.listFiles();
        List<MediaInfo> ret = new ArrayList<>();
        // fetch video file with duration info
        if (files != null && files.length != 0){
            for (File f : files){
                MediaInfo fileInfo = new MediaInfo();
                fileInfo.filePath = f.getAbsolutePath();
                fileInfo.fileName = f.getName();
                fileInfo.lastModified = f.lastModified();
                fileInfo.fileSize = f.length();
                try {
                    fileInfo.duration = getFileDuration(f);
                } catch (RuntimeException e) {
                    continue;
                }
                ret.add(fileInfo);
            }
            // sort file list by last modified time, newest first
            Collections.sort(ret, new Comparator<MediaInfo>() {
                @Override
                public int compare(MediaInfo lhs, MediaInfo rhs) {
                    // Compared explicitly rather than by subtracting longs, which could overflow
                    // an int result.
                    return lhs.lastModified > rhs.lastModified ? -1 : (lhs.lastModified < rhs.lastModified) ? 1 : 0;
                }
            });
        }
        return ret;
    }

    /**
     * Duration in milliseconds. A file without duration metadata gives null, and parseLong then
     * throws.
     */
    private static long getFileDuration(File file){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(file.getAbsolutePath());
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return Long.parseLong(durationStr);
    }

    /**
     * Returns null when nothing exists at path or its duration cannot be read.
     */
    public static MediaInfo getFileInfo(String path){
        File f = new File(path);
        MediaInfo fileInfo = null;
        if (f.exists()) {
            fileInfo = new MediaInfo();
            fileInfo.filePath = f.getAbsolutePath();
            fileInfo.fileName = f.getName();
            fileInfo.lastModified = f.lastModified();
            fileInfo.fileSize = f.length();
            try {
                fileInfo.duration = getFileDuration(f);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return fileInfo;
    }
}
