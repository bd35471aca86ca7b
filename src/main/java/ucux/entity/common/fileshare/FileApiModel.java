package ucux.entity.common.fileshare;

/**
 * A stored file as the server describes it: where to download it and its size.
 */
public class FileApiModel {
    private long FID;
    private String Url;
    private long Size;
    private String Name;

    public long getFID() {
        return FID;
    }

    public void setFID(long FID) {
        this.FID = FID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
