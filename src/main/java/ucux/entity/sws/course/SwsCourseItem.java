package ucux.entity.sws.course;

import java.util.Date;

/**
 * A lesson (课时) of a course as listed.
 */
public class SwsCourseItem {
    public long CourseItemID;
    public long CourseID;
    public String Title;
    public String Pic;
    public long ResID;
    public Date Date;
}
