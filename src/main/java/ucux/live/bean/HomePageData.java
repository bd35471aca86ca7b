package ucux.live.bean;

import java.io.Serializable;
import java.util.List;

import ucux.entity.common.AD;

/**
 * The course home page: banner ads, hot and recommended courses.
 */
public class HomePageData implements Serializable {

    public List<AD> ADs;

    public List<CourseDisplay> HotCourses;

    public List<CourseDisplay> RecommendCourses;
}
