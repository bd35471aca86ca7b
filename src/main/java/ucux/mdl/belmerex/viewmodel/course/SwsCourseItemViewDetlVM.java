package ucux.mdl.belmerex.viewmodel.course;

import ucux.entity.sws.course.SwsCourseItemEditDetl;
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM;

/**
 * A lesson as shown: its details, the micro-lesson composed of its knowledge elements and whether
 * the user owns it.
 */
public class SwsCourseItemViewDetlVM {
    public SwsCourseItemEditDetl CourseItemEditDetl;
    public MetaCourseDetlVM MetaCourseDetl;
    public boolean IsOwner;
}
