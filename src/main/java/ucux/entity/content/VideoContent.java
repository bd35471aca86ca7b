/*
 * Video message content whose fields hold a file id, remote and low-band data URLs, local file and
 * thumbnail paths, a length, a duration and frame dimensions. Each field carries its JSON key
 * directly, and the constructor tags the content as Video.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class VideoContent extends BaseContent {
    /**
     * Keys are set on the fields, so the JSON stays capitalised while the Java names are
     * lowercase, and the getters and setters below need no annotations.
     */
    @JSONField(name = "FID")
    private long fid;
    @JSONField(name = "DataUrl")
    private String dataUrl;
    @JSONField(name = "LowBandDataUrl")
    private String lowBandDataUrl;
    /**
     * The local paths carry JSON keys too, so they are written out along with the remote URLs.
     */
    @JSONField(name = "LocalDataUrl")
    private String localDataUrl;
    @JSONField(name = "LocalThumbUrl")
    private String localThumbUrl;
    @JSONField(name = "Length")
    private long length;
    @JSONField(name = "Duration")
    private float duration;//视频时长
    /**
     * Width and height stay 0 when never set or missing from the JSON.
     */
    @JSONField(name = "Width")
    private int width;
    @JSONField(name = "Height")
    private int height;

    public VideoContent() {
        this.type = ContentType.Video;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getLowBandDataUrl() {
        return lowBandDataUrl;
    }

    public void setLowBandDataUrl(String lowBandDataUrl) {
        this.lowBandDataUrl = lowBandDataUrl;
    }

    public String getLocalDataUrl() {
        return localDataUrl;
    }

    public void setLocalDataUrl(String localDataUrl) {
        this.localDataUrl = localDataUrl;
    }

    public String getLocalThumbUrl() {
        return localThumbUrl;
    }

    public void setLocalThumbUrl(String localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
