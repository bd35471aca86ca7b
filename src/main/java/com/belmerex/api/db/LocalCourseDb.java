package com.belmerex.api.db;

import android.text.TextUtils;

import com.belmerex.api.model.Course;
import com.belmerex.api.tools.GsonTools;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地课程
 */
@Table(name = "LocalCourseDb")
public class LocalCourseDb{
    /**
     * 创建表主键 id
     */
    @Column(name = "id",isId = true,autoGen = true)
    private long id;

    /**
     * Key used by ControlDb's upsert and lookups. It is not unique at the schema level, so
     * uniqueness depends on saving through saveLocalCourseDb.
     */
    @Column(name = "courseid")
    private  String courseid="";//课程id
    @Column(name = "creator_uid")
    private  String creator_uid="";//创建者id
    @Column(name = "creator_nickname")
    private  String creator_nickname="";//创建者昵称
    @Column(name = "title")
    private String title="";//课程名字
    @Column(name = "create_time")
    private String create_time="";//课程创建时间
    @Column(name = "sn")
    private  String sn="";//课程sn
    @Column(name = "description")
    private  String description="";//描述
    /**
     * Stays -1 until filled from a course or a setter. ControlDb compares it against a string
     * parameter when filtering.
     */
    @Column(name = "grade")
    private  int grade=-1;//年级
    @Column(name = "subject")
    private  int subject=-1;//科目

    @Column(name = "subject_category")
    private  int subject_category=-1;//类别
    @Column(name = "location")
    private  String location="";//发布课程地址的坐标
    @Column(name = "image")
    private  String image="";//课程封面
    /**
     * Holds the course's clist serialized to a JSON string by Gson, not a structured column.
     */
    @Column(name = "clist")
    private  String clist="";//胶囊列表,[]
    /**
     * Defaults to true for records built directly. LocalCourseDbAddCourse sets it to false for
     * server courses.
     */
    @Column(name = "isLocal")
    private  boolean isLocal=true;//是否是本地创建课程
    @Column(name = "chapterCount")
    private  int chapterCount;//章数量
    /**
     * The column name differs from the field name. Queries must use shareTotal.
     */
    @Column(name = "shareTotal")
    private  String share_total="0";//课程分享数量
    /**
     * Stored in column updateTime, which ControlDb's paged course listing sorts on in descending
     * order.
     */
    @Column(name = "updateTime")
    private  String update_time="";

    @Column(name = "price")
    private  String price="";//课程定价

    @Column(name = "freeTime")
    private  String freeTime="";//保留时长



    /**
     * Fills every field from a server Course except id, price and freeTime, which keep their
     * current values.
     */
    public void LocalCourseDbAddCourse(Course course)
    {
        courseid=course.getCourseid();
        creator_uid=course.getCreator_uid();
        creator_nickname=course.getCreator_nickname();
        title=course.getTitle();
        create_time=course.getCreate_time();
        sn=course.getSn();
        // The server's summary becomes the description and its poster becomes the image.
        description=course.getSummary();
        grade=course.getGrade();
        subject=course.getSubject();
        location=course.getLocation();
        image=course.getPoster();
        clist= GsonTools.getInstance().toJson(course.getClist());
        isLocal=false;
        chapterCount=course.getChapter();
        // The count is converted to text because the column is a string.
        share_total=""+course.getShare_total();
        // A course with no update time falls back to its creation time. For an empty update time
        // and a create time of T, update_time becomes T, so the updateTime sort still has a value.
        if(TextUtils.isEmpty(course.getUpdate_time()))
        {
            update_time=course.getCreate_time();
        }
        else
        {
            update_time=course.getUpdate_time();
        }
        subject_category=course.getSubject_category();

    }

    /**
     * Copies every persisted field except id. The target keeps its primary key, which is what lets
     * ControlDb.saveLocalCourseDb update the existing row instead of inserting a duplicate.
     */
    public void updata(LocalCourseDb localCourseDb)
    {
        courseid=localCourseDb.courseid;
        creator_uid=localCourseDb.creator_uid;
        creator_nickname=localCourseDb.creator_nickname;
        title=localCourseDb.title;
        create_time=localCourseDb.create_time;
        sn=localCourseDb.sn;
        description=localCourseDb.description;
        grade=localCourseDb.grade;
        subject=localCourseDb.subject;
        location=localCourseDb.location;
        image=localCourseDb.image;
        clist=localCourseDb.clist;
        isLocal=localCourseDb.isLocal;
        chapterCount=localCourseDb.chapterCount;
        share_total=localCourseDb.share_total;
        subject_category=localCourseDb.subject_category;
        update_time=localCourseDb.update_time;
        // Read through getters, but the result is the same as direct field access within the same
        // class.
        price=localCourseDb.getPrice();
        freeTime=localCourseDb.getFreeTime();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public int getSubject_category() {
        return subject_category;
    }

    public void setSubject_category(int subject_category) {
        this.subject_category = subject_category;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getShare_total() {
        return share_total;
    }

    public void setShare_total(String share_total) {
        this.share_total = share_total;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getClist() {
        return clist;
    }

    public void setClist(String clist) {
        this.clist = clist;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }


}
