/*
 * Read-only course record: it declares only getters, so nothing in this class changes a value
 * after the object is built. It holds chapter, grade, subject, subject_category and share_total as
 * ints, and ids, creator details, location, poster, summary, title and times as strings. Every
 * string starts empty.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

public class Course implements Serializable {
    private int chapter;

    /**
     * Unlike the other list fields in this package, clist starts as an empty ArrayList, not null.
     * Its elements are typed as Object, so readers must cast them. getClist returns this same
     * list, so changes made through it change the course.
     */
    private List<Object> clist = new ArrayList<>();

    private String courseid = "";

    private String create_time = "";

    private String creator_nickname = "";

    private String creator_uid = "";

    private int grade;

    private String location = "";

    private String poster = "";

    private int share_total;

    private String sn = "";

    private int subject;

    private int subject_category;

    private String summary = "";

    private String title = "";

    private String update_time = "";


    public int getChapter() {
        return chapter;
    }

    public List<Object> getClist() {
        return clist;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator_nickname() {
        return creator_nickname;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public int getGrade() {
        return grade;
    }

    public String getLocation() {
        return location;
    }

    public String getPoster() {
        return poster;
    }

    public int getShare_total() {
        return share_total;
    }

    public String getSn() {
        return sn;
    }

    public int getSubject() {
        return subject;
    }

    public int getSubject_category() {
        return subject_category;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
