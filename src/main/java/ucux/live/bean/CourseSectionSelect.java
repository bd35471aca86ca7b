package ucux.live.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A section that the lecturer may start a live broadcast for, with its course.
 */
public class CourseSectionSelect implements Serializable {

    public long CourseID;

    public String CoursePic;

    public int CourseST;

    public String CourseTitle;

    public Date Date;

    public long FollowCnt;

    public long SectionID;

    public int SectionST;

    public String SectionTitle;
}
