package ucux.mdl.belmerex.viewmodel.projpkg;

/**
 * The catalogue row standing for a package's questions: a teacher opens them to see the answers,
 * a student to answer them.
 */
public class SpecialProjPkgItemQuestionVM extends ProjPkgItemVM {
    private final boolean teacher;
    public final int queCount;

    public SpecialProjPkgItemQuestionVM(boolean isTeacher, int queCount) {
        this.teacher = isTeacher;
        this.queCount = queCount;
    }

    public boolean isTeacher() {
        return teacher;
    }
}
