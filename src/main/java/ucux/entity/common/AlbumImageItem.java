/*
 * Describes one image in an album: the owning album id, a path, name, description, state and a
 * Date field named Data. equals counts two items as the same image when id, AlbumId and Path match
 * and ignores the other fields; everything else is plain storage.
 */
package ucux.entity.common;

import java.util.Date;

/**
 * 相册中的图片表
 */
public class AlbumImageItem {

    /**
     * Boxed Long, so it can be null; equals handles that case explicitly.
     */
    private Long     id;
    private long     AlbumId;
    private String   Desc;
    private int      State;
    private String   Path;
    private String   Name;
    private Date     Data;

    public AlbumImageItem(java.lang.Long id, long AlbumId, String Desc, int State, String Path, String Name, Date Data) {
        this.id = id;
        this.AlbumId = AlbumId;
        this.Desc = Desc;
        this.State = State;
        this.Path = Path;
        this.Name = Name;
        this.Data = Data;
    }

    public AlbumImageItem() {
    }

    public java.lang.Long getId() {
        return this.id;
    }

    public void setId(java.lang.Long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return this.AlbumId;
    }

    public void setAlbumId(long AlbumId) {
        this.AlbumId = AlbumId;
    }

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public int getState() {
        return this.State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getPath() {
        return this.Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Date getData() {
        return this.Data;
    }

    public void setData(Date Data) {
        this.Data = Data;
    }

    /**
     * Returns false for null and for any object that is not an AlbumImageItem, then compares only
     * id, AlbumId and Path.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof AlbumImageItem) {
            AlbumImageItem item = (AlbumImageItem) object;
            // id is compared null-safely and Path by reference first, so both null counts as
            // equal. Example: two items with id null, AlbumId 5 and Path "a.jpg" are equal even if
            // Name or State differ; change AlbumId to 6 and they are not.
            if ((item.id == null ? id == null : item.id.equals(id)) && item.AlbumId == AlbumId && (item.Path == Path
                    || (item.Path != null && item.Path.equals(Path)))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
