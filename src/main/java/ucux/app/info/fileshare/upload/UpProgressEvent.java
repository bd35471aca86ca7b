/*
 * Holds an upload's progress value for one path. The constructor stores its storePath argument in
 * the localPath field.
 */
package ucux.app.info.fileshare.upload;

public class UpProgressEvent {
    public final  static String TAG_UPPROGRESS_EVENT = "tag_upprogress_event";
    public String localPath;
    public double progress;

    public UpProgressEvent(String storePath, double progress) {
        this.localPath = storePath;
        this.progress = progress;
    }
}
