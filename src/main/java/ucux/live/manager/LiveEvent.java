/*
 * Publishes course-change notifications on the default simple EventBus, each under its own string
 * tag, so subscribers select them by tag.
 */
package ucux.live.manager;

import org.simple.eventbus.EventBus;

import ucux.live.bean.temp.CourseSave;

public class LiveEvent {

    public static final String COURSE_INFO_CHANGED = "COURSE_INFO_CHANGED";
    public static final String COURSE_DETAIL_CHANGED = "COURSE_DETAIL_CHANGED";
    public static final String COURSE_SUBSCRIBE_CHANGED = "COURSE_SUBSCRIBE_CHANGED";

    public static void postCourseInfoChanged(CourseSave bean) {
        EventBus.getDefault().post(bean, COURSE_INFO_CHANGED);
    }

    public static void postCourseDetailChanged() {
        // The payload is always the constant 1, so only the tag carries meaning and receivers get
        // no course data.
        EventBus.getDefault().post(1, COURSE_DETAIL_CHANGED);
    }

    public static void postCourseSubscribeChanged() {
        EventBus.getDefault().post(1, COURSE_SUBSCRIBE_CHANGED);
    }

}
