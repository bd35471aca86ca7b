package ucux.entity.common.album;

/**
 * A photo or video to add to an album: its uploaded URL, name, size and, for a video, its file id.
 */
public class AlbumPhotoSimple {
    public String Url;
    public String Name;
    public int Width;
    public int Height;
    public long Fid;
}
