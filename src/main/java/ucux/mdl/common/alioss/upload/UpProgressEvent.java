/*
 * Holds an upload progress update: the local file path with its progress value, plus a fixed event
 * tag.
 */
package ucux.mdl.common.alioss.upload;

public class UpProgressEvent {
    public static final String TAG_UPPROGRESS_EVENT = "tag_upprogress_event";
    /**
     * 本地路径
     */
    public String localPath;
    /**
     * 进度
     */
    public double progress;

    public UpProgressEvent(String localPath,double progress){
        this.localPath=localPath;
        this.progress=progress;
    }
}
