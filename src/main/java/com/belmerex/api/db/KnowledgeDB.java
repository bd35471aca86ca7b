/*
 * Row bean that xUtils maps to the KnowledgeDB table, one column per annotated field, with plain
 * getters and setters. String columns start as "" rather than null, and numeric ones start as 0.
 * Being Serializable, it can also be put in an Intent extra or a Bundle.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Declares no serialVersionUID, so adding or removing a field changes the computed one and older
 * serialized copies no longer read back.
 */
@Table(name = "KnowledgeDB")
public class KnowledgeDB implements Serializable {
    @Column(name = "create_time")
    private String create_time = "";

    @Column(name = "creator_nickname")
    private String creator_nickname = "";

    @Column(name = "creator_uid")
    private String creator_uid = "";

    @Column(name = "description")
    private String description = "";

    @Column(name = "direct_id")
    private String direct_id = "";

    @Column(name = "grade")
    private int grade;

    @Column(name = "hide")
    private String hide = "";

    @Column(name = "image")
    private String image = "";

    /**
     * Kept as an int; the class puts no range on it.
     */
    @Column(name = "isPublic")
    private int isPublic;

    /**
     * The column is called key, as in KnowledgeElementsDB.
     */
    @Column(name = "key")
    private String key = "";

    @Column(name = "location")
    private String location = "";

    @Column(name = "pdfPath")
    private String pdfPath = "";

    /**
     * A float here, while LocalSwlDb keeps its price as a double.
     */
    @Column(name = "price")
    private float price;

    @Column(name = "seq")
    private int seq;

    @Column(name = "subject")
    private int subject;

    @Column(name = "subject_category")
    private int subject_category;

    @Column(name = "title")
    private String title = "";

    /**
     * Declared last but still the table's key: isId marks it and autoGen lets the database number
     * new rows. It is an int here, while the other tables use long.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * Write-only from Java: resource has a setter but no getter here, and so does id.
     */
    @Column(name = "resource")
    private String resource = "";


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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirect_id() {
        return direct_id;
    }

    public void setDirect_id(String direct_id) {
        this.direct_id = direct_id;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getSubject_category() {
        return subject_category;
    }

    public void setSubject_category(int subject_category) {
        this.subject_category = subject_category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The only way to set id from outside; there is no getId.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
