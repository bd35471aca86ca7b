package ucux.mdl.belmerex.viewmodel.course;

import java.util.List;

import ucux.entity.sws.course.SwsCourseEditDetl;

/**
 * A course as shown: its details, its lessons and whether the user owns it.
 */
public class SwsCourseViewDetlVM {
    public SwsCourseEditDetl CourseEditDetl;
    public List<SwsCourseItemVM> CourseItems;
    public boolean IsOwner;
}
