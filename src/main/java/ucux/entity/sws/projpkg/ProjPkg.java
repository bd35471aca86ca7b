/*
 * Plain public fields with no behaviour: the package's name, picture, grade, subject, question
 * count and date.
 */
package ucux.entity.sws.projpkg;

import java.util.Date;

/**
 * A project package (专题包) as listed.
 */
public class ProjPkg {
    public long ProjPkgID;
    public String ProjPkgName;
    public String Pic;
    public long PopGradeID;
    public String PopGradeName;
    public long SubjectID;
    public String SubjectName;
    public int QuestionCnt;
    public Date Date;
}
