package ucux.live.activity.detail;

/**
 * A player header that follows the section picked on the detail screen.
 */
public interface ICourseSectionSwitchListener {

    boolean onCourseSectionSwitch(long courseId, long sectionId);
}
