/*
 * Row bean that xUtils maps to the LocalSwlDb table: string, int, long and double columns with
 * getters and setters, strings starting as "" and numbers as 0. location, mp4Path, price and sn
 * have setters only, so within this class they are written but never read. It is Serializable
 * without a serialVersionUID, so the computed version changes whenever fields are added or
 * removed, and old serialized copies stop reading back.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LocalSwlDb")
public class LocalSwlDb implements Serializable {
    /**
     * Numbered by the database on insert and not exposed through any accessor here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    /**
     * courseid, courselevel and coursetype are stored as strings, not numbers, so SQL ordering by
     * them is by text: "10" sorts before "9".
     */
    @Column(name = "courseid")
    private String courseid = "";

    @Column(name = "courselevel")
    private String courselevel = "";

    @Column(name = "coursetype")
    private String coursetype = "";

    /**
     * create_time is text too, so its format is whatever the caller sets.
     */
    @Column(name = "create_time")
    private String create_time = "";

    @Column(name = "creator_nickname")
    private String creator_nickname = "";

    @Column(name = "creator_uid")
    private String creator_uid = "";

    /**
     * A double here, as in KnowledgeElementsDB.
     */
    @Column(name = "duration")
    private double duration;

    /**
     * hashid is a plain column with no unique constraint declared.
     */
    @Column(name = "hashid")
    private String hashid = "";

    @Column(name = "image")
    private String image = "";

    /**
     * is_open and is_open_topic are plain ints with no range enforced.
     */
    @Column(name = "is_open")
    private int is_open;

    @Column(name = "is_open_topic")
    private int is_open_topic;

    /**
     * klg_total and question_total are stored counts; nothing here keeps them in step with kplist.
     */
    @Column(name = "klg_total")
    private int klg_total;

    /**
     * A single string column; any list inside it is left to callers to encode and decode.
     */
    @Column(name = "kplist")
    private String kplist = "";

    /**
     * makeTime and makeVideoTime are longs, so values past the int range fit.
     */
    @Column(name = "makeTime")
    private long makeTime;

    @Column(name = "makeVideoTime")
    private long makeVideoTime;

    @Column(name = "question_total")
    private int question_total;

    @Column(name = "subject")
    private int subject;

    @Column(name = "summary")
    private String summary = "";

    @Column(name = "title")
    private String title = "";

    /**
     * video_url and mp4Path are separate columns; neither is checked to be a valid address or
     * path.
     */
    @Column(name = "video_url")
    private String video_url = "";

    @Column(name = "location")
    private String location = "";

    @Column(name = "mp4Path")
    private String mp4Path = "";

    /**
     * A double here, while KnowledgeDB keeps price as a float.
     */
    @Column(name = "price")
    private double price;

    /**
     * The default "" means an unset sn is stored as an empty string, not NULL.
     */
    @Column(name = "sn")
    private String sn = "";


    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCourselevel() {
        return courselevel;
    }

    public void setCourselevel(String courselevel) {
        this.courselevel = courselevel;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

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

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getHashid() {
        return hashid;
    }

    public void setHashid(String hashid) {
        this.hashid = hashid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_open_topic() {
        return is_open_topic;
    }

    public void setIs_open_topic(int is_open_topic) {
        this.is_open_topic = is_open_topic;
    }

    public int getKlg_total() {
        return klg_total;
    }

    public void setKlg_total(int klg_total) {
        this.klg_total = klg_total;
    }

    public String getKplist() {
        return kplist;
    }

    public void setKplist(String kplist) {
        this.kplist = kplist;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public long getMakeVideoTime() {
        return makeVideoTime;
    }

    public void setMakeVideoTime(long makeVideoTime) {
        this.makeVideoTime = makeVideoTime;
    }

    public int getQuestion_total() {
        return question_total;
    }

    public void setQuestion_total(int question_total) {
        this.question_total = question_total;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
