/*
 * Bundles an album id, one shared description and a list of AlbumPhotoSimple entries into a
 * serializable payload; the list is stored as passed.
 */
package ucux.entity.common.album;

import java.io.Serializable;
import java.util.List;

public class AlbumPhotoUpload implements Serializable {

    public AlbumPhotoUpload() {
    }

    public AlbumPhotoUpload(long AlbumID, String Desc, List<AlbumPhotoSimple> Photos) {
        this.AlbumID = AlbumID;
        this.Desc = Desc;
        this.Photos = Photos;
    }

    public long AlbumID;
    public String Desc;
    public List<AlbumPhotoSimple> Photos;
}
