package ucux.entity.common.album;

import java.util.List;

/**
 * Result of adding photos to an album: the album and the photos now in it.
 */
public class AlbumComplex {
    public AlbumDisplay Album;
    public List<AlbumPhoto> Photos;
}
