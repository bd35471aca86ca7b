package ucux.live.bean.temp;

import java.io.Serializable;
import java.util.Date;

/**
 * A section of a course being created or edited.
 */
public class CourseSectionSave implements Serializable {

    public Date Date;

    public boolean IsCharge;

    public int ST;

    public String Title;
}
