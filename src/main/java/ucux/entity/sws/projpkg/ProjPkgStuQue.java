package ucux.entity.sws.projpkg;

/**
 * One question of a student's work with its commit state (ST: 0 not committed, 1 right, -1 wrong).
 */
public class ProjPkgStuQue {
    public long ProjPkgItemID;
    public int Sort;
    public int QuestionType;
    public String Stem;
    public int ST;
}
