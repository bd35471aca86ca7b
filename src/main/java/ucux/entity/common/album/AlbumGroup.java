/*
 * Plain mutable bean for one group's album summary: its id, name, picture, album count and photo
 * count. Each value sits in a private field behind a getter and setter that do no checks and
 * derive nothing.
 */
package ucux.entity.common.album;

public class AlbumGroup {
    private long GID;
    private String GName;
    private String Pic;
    private int AlbumCnt;
    private int PhotoCnt;

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getAlbumCnt() {
        return AlbumCnt;
    }

    public void setAlbumCnt(int albumCnt) {
        AlbumCnt = albumCnt;
    }

    public int getPhotoCnt() {
        return PhotoCnt;
    }

    public void setPhotoCnt(int photoCnt) {
        PhotoCnt = photoCnt;
    }
}
