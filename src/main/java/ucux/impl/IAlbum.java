package ucux.impl;

import java.util.Date;

/**
 * An album cell of the album grid.
 */
public interface IAlbum {
    String getAlbumCoverUrl();

    String getAlbumTitle();

    int getAlbumCount();

    Date getAlbumDate();

    String getAlbumDesc();

    int getAlbumType();
}
