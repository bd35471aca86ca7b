package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * A free label that the lecturer adds to a course.
 */
public class CourseExtTag implements Serializable {

    public String Name;
}
