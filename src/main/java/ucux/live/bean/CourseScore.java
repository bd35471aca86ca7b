package ucux.live.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One rating of a course: who gave it, the stars and the comment.
 */
public class CourseScore implements Serializable {

    public long UID;

    public String Name;

    public String Pic;

    public float Score;

    public String Desc;

    public Date Date;
}
