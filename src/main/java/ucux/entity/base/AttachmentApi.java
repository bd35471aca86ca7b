package ucux.entity.base;

/**
 * Result of uploading an attachment: its URL and name, the thumbnail and the sizes of the
 * original and of the thumbnail, and for audio or video its length.
 */
public class AttachmentApi {
    private String Url;
    private String ThumbUrl;
    private String Name;
    private int Width;
    private int Height;
    private int SWidth;
    private int SHeight;
    private long Length;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getSWidth() {
        return SWidth;
    }

    public void setSWidth(int SWidth) {
        this.SWidth = SWidth;
    }

    public int getSHeight() {
        return SHeight;
    }

    public void setSHeight(int SHeight) {
        this.SHeight = SHeight;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }
}
