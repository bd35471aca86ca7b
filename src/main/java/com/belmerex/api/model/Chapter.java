/*
 * Serializable data holder for one course chapter. It combines course metadata, local caching
 * state (push flag, transcode percent, isLocal) and a node of a chapter tree (ChapterID,
 * ChapterName, Level, Children). Each private field has a plain getter and setter with no checks.
 * String fields start empty and most numbers start at zero, so a new object returns non-null
 * values from those getters; kplist and the public tree references start null. Children holds
 * further Chapter objects, so one instance can root a tree of any depth.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole object graph, including kplist and Children, so every Kplist
 * put in the list must itself be serializable.
 */
public class Chapter implements Serializable{

    private String swlid = "";
    private String creator_uid = "";
    private String creator_nickname = "";
    private String title = "";
    private String image = "";
    private int is_open_topic = 0;
    private String poster = "";
    private String summary = "";
    private String require = "";
    private String create_time = "";
    private String courseid = "";
    private int is_open = 0;
    private int question_total = 0;
    private int klg_total = 0;
    /**
     * duration is a double while the other counters are ints, so fractional values are kept.
     */
    private double duration = 0;
    private String video_url = "";
    private int click = 0;
    /**
     * grade and subject start at -1, unlike the other int fields, which start at 0.
     */
    private int grade = -1;
    private int subject = -1;
    private String coursetype = "";
    private String subject_category = "";
    /**
     * A float defaulting to 0; the setter enforces no range.
     */
    private float studyprocess = 0;
    private int chapter = 0;
    private int study_total = 0;
    private String m3u8_path_in = "";
    private String m3u8_path_out = "";
    /**
     * Has no initializer, so it starts at 0 like the explicitly zeroed ints.
     */
    private int courselevel;
    /**
     * Null until setKplist is called, so callers of getKplist must check for null.
     */
    private List<Kplist> kplist;
    /**
     * up_percent starts empty while percent below starts as the text 0%. Both are strings, so the
     * caller formats and parses them.
     */
    private String up_percent = "";
    private int push = 0;//本地缓存课程是否已经推流
    private String percent = "0%";//本地课程转码进度
    //分享数
    private int share_total = 0;

    //教学资源服务器的章节树（ucux.mdl.belmerex）
    public long ChapterID;
    /**
     * ChapterName, Level and Children have no accessors and are read and written directly.
     * Children is null until assigned, and each entry is itself a Chapter with its own Children.
     */
    public String ChapterName;
    public int Level;
    public List<Chapter> Children;

    //是否是本地课程，默认都是
    private boolean isLocal = true;

    public int getCourselevel() {
        return courselevel;
    }

    public void setCourselevel(int courselevel) {
        this.courselevel = courselevel;
    }

    public int getShare_total() {
        return share_total;
    }

    public void setShare_total(int share_total) {
        this.share_total = share_total;
    }

    public String getUp_percent() {
        return up_percent;
    }

    public void setUp_percent(String up_percent) {
        this.up_percent = up_percent;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    /**
     * Returns true unless setLocal(false) has been called, since the field defaults to true.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getSwlid() {
        return swlid;
    }

    public void setSwlid(String swlid) {
        this.swlid = swlid;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public String getCreator_nickname() {
        return creator_nickname;
    }

    public void setCreator_nickname(String creator_nickname) {
        this.creator_nickname = creator_nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_open_topic() {
        return is_open_topic;
    }

    public void setIs_open_topic(int is_open_topic) {
        this.is_open_topic = is_open_topic;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<Kplist> getKplist() {
        return kplist;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getKplist.
     */
    public void setKplist(List<Kplist> kplist) {
        this.kplist = kplist;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getQuestion_total() {
        return question_total;
    }

    public void setQuestion_total(int question_total) {
        this.question_total = question_total;
    }

    public int getKlg_total() {
        return klg_total;
    }

    public void setKlg_total(int klg_total) {
        this.klg_total = klg_total;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

    public String getSubject_category() {
        return subject_category;
    }

    public void setSubject_category(String subject_category) {
        this.subject_category = subject_category;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getStudy_total() {
        return study_total;
    }

    public void setStudy_total(int study_total) {
        this.study_total = study_total;
    }

    public float getStudyprocess() {
        return studyprocess;
    }

    public void setStudyprocess(float studyprocess) {
        this.studyprocess = studyprocess;
    }

    /**
     * m3u8_path_in and m3u8_path_out are independent strings that both start empty; setting one
     * leaves the other unchanged.
     */
    public String getM3u8_path_in() {
        return m3u8_path_in;
    }

    public void setM3u8_path_in(String m3u8_path_in) {
        this.m3u8_path_in = m3u8_path_in;
    }

    public String getM3u8_path_out() {
        return m3u8_path_out;
    }

    /**
     * Like every setter here, this assigns without a null check, so passing null makes the getter
     * return null despite the empty-string default.
     */
    public void setM3u8_path_out(String m3u8_path_out) {
        this.m3u8_path_out = m3u8_path_out;
    }
}
