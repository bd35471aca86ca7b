package ucux.entity.sws.course;

import java.util.Date;
import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * A lesson's editable details: its course, chapter, knowledge points, cover and description.
 */
public class SwsCourseItemEditDetl {
    public long CourseItemID;
    public long CourseID;
    public String CourseName;
    public String Title;
    public String Pic;
    public String Desc;
    public long PopGradeID;
    public long SubjectID;
    public long ChapterID;
    public String ChapterName;
    public List<Knowledge> Knowledges;
    public Date Date;
}
