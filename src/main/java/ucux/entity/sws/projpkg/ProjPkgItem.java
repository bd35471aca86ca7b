package ucux.entity.sws.projpkg;

/**
 * A video or courseware item of a project package. ResType and ResID name the resource to play.
 */
public class ProjPkgItem {
    public long ProjPkgItemID;
    public String ResName;
    public String Pic;
    public int ResType;
    public long ResID;
    public long Duration;
}
