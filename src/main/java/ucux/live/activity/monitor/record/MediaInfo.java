package ucux.live.activity.monitor.record;

/**
 * A recorded video file: where it is, its size, its time and its length (milliseconds).
 */
public class MediaInfo {

    public String filePath;

    public String fileName;

    public long lastModified;

    public long fileSize;

    public long duration;
}
