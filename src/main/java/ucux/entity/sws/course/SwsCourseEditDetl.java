/*
 * Has the same fields as SwsCourse plus Knowledges, the course's knowledge points. Knowledges
 * stays null until it is set.
 */
package ucux.entity.sws.course;

import java.util.Date;
import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * A course's editable details, as read and saved.
 */
public class SwsCourseEditDetl {
    public long CourseID;
    public String Title;
    public String Pic;
    public String Desc;
    public long PopGradeID;
    public String PopGradeName;
    public long SubjectID;
    public String SubjectName;
    public List<Knowledge> Knowledges;
    public int ItemCnt;
    public Date Date;
}
