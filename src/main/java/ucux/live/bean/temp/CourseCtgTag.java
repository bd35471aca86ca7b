package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * A course category tag as sent when a course is saved: its id and name.
 */
public class CourseCtgTag implements Serializable {

    public long TagID;

    public String Name;
}
