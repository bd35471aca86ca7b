package ucux.live.activity.coursetag;

import java.util.List;

import ucux.live.bean.CourseTag;

/**
 * A tag group: the parent tag and its child tags.
 */
public class CourseTagItemData {

    public CourseTag parent;

    public List<CourseTag> children;
}
