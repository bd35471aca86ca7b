package ucux.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A course with the courses shown beside it on the detail screen.
 */
public class CourseDetail implements Serializable {

    public Course Course;

    public List<CourseDisplay> RelatedCourses;
}
