package ucux.live.bean.temp;

/**
 * A free label that the lecturer adds to a course: only its name is set.
 */
public class CourseExtTag extends CourseCtgTag {
}
