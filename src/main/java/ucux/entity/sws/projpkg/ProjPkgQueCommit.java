package ucux.entity.sws.projpkg;

import java.util.Date;

/**
 * One student's commit of a project package question (UMID is the student's member id).
 */
public class ProjPkgQueCommit {
    public long UMID;
    public String UName;
    public String Pic;
    public int ST;
    public Date Date;
}
