package ucux.entity.sws.meta;

import java.util.Date;

/**
 * A micro-lesson (微课) as listed. ResKey is the recorder's key of its local course.
 */
public class MetaCourse {
    public long MetaCourseID;
    public String MetaCourseName = "";
    public String Pic = "";
    public String ResKey;
    public boolean IsPub;
    public boolean IsOwner;
    public long Duration;
    public Date Date;
}
