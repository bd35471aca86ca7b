package ucux.entity.sws.course;

import java.util.Date;

/**
 * A course (专课) as listed: title, cover and the grade and subject it is for.
 */
public class SwsCourse {
    public long CourseID;
    public String Title;
    public String Pic;
    public String Desc;
    public long PopGradeID;
    public String PopGradeName;
    public long SubjectID;
    public String SubjectName;
    public int ItemCnt;
    public Date Date;
}
