/*
 * Holds one album's data in public fields and serves it through the IAlbum getters, each of which
 * returns one field unchanged. Two source-retained annotation types group the int constants for
 * visibility and album kind.
 */
package ucux.entity.common.album;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

import ucux.impl.IAlbum;

public class AlbumDisplay implements IAlbum, Serializable {
    private static final long serialVersionUID = 3743410864393893445L;
    public long  AlbumID;
    public String Name;
    public String Pic;
    public Date    MDate;
    public String Desc;
    // 照片数量
    public int Cnt;
    public int VisiblelType;
    public int AblType;
    public long GID;

    public AlbumDisplay() {
    }

    /**
     * Sets only the group id, album id, name and kind. Pic, MDate, Desc, Cnt and VisiblelType keep
     * their defaults of null or 0.
     */
    public AlbumDisplay(long GID, long AlbumID, String ablName, int ablType) {
        this.GID = GID;
        this.AlbumID = AlbumID;
        this.Name = ablName;
        this.AblType = ablType;
    }

    @Override
    public String getAlbumCoverUrl() {
        return Pic;
    }

    @Override
    public String getAlbumTitle() {
        return Name;
    }

    @Override
    public int getAlbumCount() {
        return Cnt;
    }

    @Override
    public Date getAlbumDate() {
        return MDate;
    }

    @Override
    public String getAlbumDesc() {
        return Desc;
    }

    @Override
    public int getAlbumType() {
        return AblType;
    }

    /**
     * With SOURCE retention the annotation itself is dropped at compile time, but its int fields
     * stay compile-time constants that callers can still reference.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlbumVisible {

        int All = 0;

        int Friend = 1;

        int Personal = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ABLType {

        int FIX = 1;

        int VIDEO = 2;
    }
}
