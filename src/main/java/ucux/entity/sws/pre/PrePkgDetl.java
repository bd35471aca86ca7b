/*
 * Plain public fields with no behaviour: the package's name, remark, grade, subject, item count
 * and date.
 */
package ucux.entity.sws.pre;

import java.util.Date;

/**
 * A lesson-preparation package (备课包).
 */
public class PrePkgDetl {
    public long PrePkgID;
    public String PrePkgName;
    public String Remark;
    public long PopGradeID;
    public String PopGradeName;
    public long SubjectID;
    public String SubjectName;
    public int ItemCnt;
    public Date Date;
}
