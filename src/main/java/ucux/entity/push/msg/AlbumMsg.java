package ucux.entity.push.msg;

/**
 * Push payload: new photos in a group's album.
 */
public class AlbumMsg {
    public long GID;
    public long AlbumID;
}
