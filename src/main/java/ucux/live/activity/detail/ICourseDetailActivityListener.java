package ucux.live.activity.detail;

import java.util.List;

import rx.functions.Action1;

import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;

/**
 * What the course detail tabs and player headers ask of their activity.
 */
public interface ICourseDetailActivityListener {

    CourseDetail getCourseDetailData();

    long getCourseId();

    long getCurrentSectionId();

    Course getCourse();

    CourseSection getCurrentSection();

    boolean onCourseSectionSwitch(long courseId, long sectionId);

    List<CourseSection> getCourseSectionList();

    void addOneCourseComment();

    void removeCourseComment(int removeCnt);

    /**
     * Asks for the play address of the current section; action gets it, errorAction gets the
     * message of a refusal or a failure.
     */
    void onPlayCourseCheck(Action1<CourseSectionPlay> action, Action1<String> errorAction);
}
