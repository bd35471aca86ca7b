/*
 * Serializable knowledge record that repeats Knowledge's assist, clips, creator, description,
 * duration, grade, hide, klgid, resources, subject, swpid, title and video fields. It adds image,
 * an int isPublic, an int price and a refcount string. isPublic and refcount also exist as columns
 * in LocalknowledgeInfoDb, where isPublic is an int and refcount is text, but price there is a
 * float. String fields start empty and the two lists start null.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

public class Kplist implements Serializable {
    private String assist_name = "";

    private String assist_url = "";

    /**
     * Null until setClips is called. The setter keeps the caller's list itself, so later changes
     * to that list show up here.
     */
    private List<Clips> clips;

    private String create_time = "";

    private String creator_nickname = "";

    private String creator_uid = "";

    private String description = "";

    /**
     * Double, matching Knowledge.duration.
     */
    private double duration;

    private int grade;

    /**
     * A string flag with no values defined here.
     */
    private String hide = "";

    private String image = "";

    /**
     * Int flag starting at 0, the same type LocalknowledgeInfoDb uses for its isPublic column.
     */
    private int isPublic;

    /**
     * Stored as an opaque string with no format checks.
     */
    private String klgid = "";

    private String location = "";

    private String poster = "";

    /**
     * An int, unlike the float price in Knowledge and LocalknowledgeInfoDb, so an amount such as
     * 9.5 cannot be held here.
     */
    private int price;

    /**
     * Starts null, so getResources returns null rather than an empty list when the field is never
     * set.
     */
    private List<String> resources;

    private int subject;

    private int subject_category;

    private String swpid = "";

    private String swptitle = "";

    private String title = "";

    private String video_name = "";

    private String video_url = "";

    /**
     * Text, matching the type of LocalknowledgeInfoDb's refcount column. It starts empty and
     * setRefcount stores any value unchecked.
     */
    private String refcount = "";


    public String getAssist_name() {
        return assist_name;
    }

    public void setAssist_name(String assist_name) {
        this.assist_name = assist_name;
    }

    public String getAssist_url() {
        return assist_url;
    }

    public void setAssist_url(String assist_url) {
        this.assist_url = assist_url;
    }

    public List<Clips> getClips() {
        return clips;
    }

    public void setClips(List<Clips> clips) {
        this.clips = clips;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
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

    public String getKlgid() {
        return klgid;
    }

    public void setKlgid(String klgid) {
        this.klgid = klgid;
    }

    public String getLocation() {
        return location;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Takes an int, so callers holding a float price from Knowledge must convert it first and drop
     * any fraction.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public List<String> getResources() {
        return resources;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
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

    public String getSwpid() {
        return swpid;
    }

    public void setSwpid(String swpid) {
        this.swpid = swpid;
    }

    public String getSwptitle() {
        return swptitle;
    }

    public void setSwptitle(String swptitle) {
        this.swptitle = swptitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setRefcount(String refcount) {
        this.refcount = refcount;
    }
}
