/*
 * Row type for the xUtils table UploadResourceDb, with each @Column field stored under its
 * annotated name. It holds the text fields chapter, course, data, localId, type and userId, each
 * starting empty, plus a float progress, an int status and a boolean stop. Those three start at 0,
 * 0 and false.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UploadResourceDb")
public class UploadResourceDb implements Serializable {
    /**
     * Primary key with autoGen set: the database fills it in on insert, so callers leave it at 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "chapter")
    private String chapter = "";

    @Column(name = "course")
    private String course = "";

    @Column(name = "data")
    private String data = "";

    @Column(name = "localId")
    private String localId = "";

    /**
     * A float with no range enforced here, so any value passed to setProgress is stored as given.
     */
    @Column(name = "progress")
    private float progress;

    /**
     * Plain int starting at 0. No status values are defined in this class.
     */
    @Column(name = "status")
    private int status;

    @Column(name = "type")
    private String type = "";

    /**
     * Boolean column starting false. isStop and setStop follow the JavaBean naming used for
     * boolean properties.
     */
    @Column(name = "stop")
    private boolean stop;

    @Column(name = "userId")
    private String userId = "";


    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
