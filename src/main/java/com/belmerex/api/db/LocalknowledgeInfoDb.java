/*
 * Row type for the xUtils table LocalknowledgeInfoDb, where each @Column field maps to the column
 * named in its annotation and an xUtils DbManager stores and loads rows through that mapping.
 * Every text field starts as an empty string rather than null, and isPublic and price start at
 * zero. A row that a caller never touches still holds a complete set of values. Because the class
 * is Serializable, a row can also be passed whole through Java serialization.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LocalknowledgeInfoDb")
public class LocalknowledgeInfoDb implements Serializable {
    /**
     * Primary key with autoGen set, so the database assigns the value when a row is inserted and a
     * new row leaves it at its default of 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "create_time")
    private String create_time = "";

    @Column(name = "creator_nickname")
    private String creator_nickname = "";

    @Column(name = "creator_uid")
    private String creator_uid = "";

    @Column(name = "hashid")
    private String hashid = "";

    /**
     * Kept as an int rather than a boolean, and it starts at 0. This class gives no meaning to
     * particular values.
     */
    @Column(name = "isPublic")
    private int isPublic;

    /**
     * Float column, so fractional amounts are kept. A row whose price is never set holds 0.0.
     */
    @Column(name = "price")
    private float price;

    /**
     * Held as text, not a number, and it starts empty.
     */
    @Column(name = "refcount")
    private String refcount = "";

    @Column(name = "thumbnail")
    private String thumbnail = "";

    @Column(name = "title")
    private String title = "";

    @Column(name = "projectid")
    private String projectid = "";


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreator_nickname() {
        return creator_nickname;
    }

    public void setCreator_nickname(String creator_nickname) {
        this.creator_nickname = creator_nickname;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public String getHashid() {
        return hashid;
    }

    public void setHashid(String hashid) {
        this.hashid = hashid;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRefcount() {
        return refcount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }
}
