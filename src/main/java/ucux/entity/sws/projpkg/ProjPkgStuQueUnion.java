package ucux.entity.sws.projpkg;

import java.util.Date;
import java.util.List;

/**
 * A student's work on a project package: its questions, when it was committed and the share right.
 */
public class ProjPkgStuQueUnion {
    public int QuestionCnt;
    public double CorrectRate;
    public Date Date;
    public List<ProjPkgStuQue> QuestionList;
}
