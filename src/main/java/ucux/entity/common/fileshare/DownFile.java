package ucux.entity.common.fileshare;

import java.util.List;

/**
 * Download record of one remote file: where it is saved, its size, the share already written and
 * the ranged blocks it is fetched in. The blocks are stored in their own table (DownFileBlock).
 */
public class DownFile {
    private String url;
    private String localUrl;
    private long size;
    private double progress;

    private List<DownFileBlock> blocks;

    public DownFile() {
    }

    public DownFile(String url, String localUrl, long size, double progress) {
        this.url = url;
        this.localUrl = localUrl;
        this.size = size;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public List<DownFileBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<DownFileBlock> blocks) {
        this.blocks = blocks;
    }
}
