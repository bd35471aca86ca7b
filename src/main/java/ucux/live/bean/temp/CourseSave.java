package ucux.live.bean.temp;

import java.io.Serializable;
import java.util.List;

/**
 * A course as it is created, loaded for editing and saved with its sections.
 */
public class CourseSave implements Serializable {

    public long CourseID;

    public String Desc;

    public List<CourseExtTag> ExtTags;

    public String Pic;

    /**
     * The cover picked on this device, uploaded before the course is saved.
     */
    public String PicLocalPath;

    public double Price;

    public String RejectMsg;

    public int ST;

    public List<CourseSectionSave> Sections;

    public List<CourseCtgTag> Tags;

    public String Title;

    public int Type;
}
