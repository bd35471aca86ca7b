/*
 * Holds one piece of a download as a plain record: url names the file the piece belongs to, start
 * and end bound its bytes, and bytesWritten counts those already saved.
 */
package ucux.entity.common.fileshare;

/**
 * One byte range [start, end] of a download and how many of its bytes are written.
 */
public class DownFileBlock {
    /**
     * Boxed so it can be null; the four-argument constructor passes null for it.
     */
    private Long id;
    private String url;
    private long start;
    /**
     * Inclusive end, so a block of [0, 99] spans 100 bytes.
     */
    private long end;
    /**
     * Bytes of this range already written; for [0, 99] the block is full at 100.
     */
    private long bytesWritten;

    public DownFileBlock() {
    }

    public DownFileBlock(String url, long start, long end, long bytesWritten) {
        this(null, url, start, end, bytesWritten);
    }

    public DownFileBlock(Long id, String url, long start, long end, long bytesWritten) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.bytesWritten = bytesWritten;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }
}
