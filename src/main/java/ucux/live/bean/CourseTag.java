/*
 * Course tag as delivered in JSON, adding hierarchy (PID, Level), display flags, a sort number and
 * a click command to the base tag's id and name. The ICourseTag getters expose these fields,
 * compare orders tags by SNO, and equals matches tags by TagID alone.
 */
package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Comparator;

import ucux.live.bean.impl.ICourseTag;
import ucux.live.bean.temp.CourseCtgTag;

public class CourseTag extends CourseCtgTag implements Serializable, ICourseTag,
        Comparator<CourseTag> {

    public int Cmd;

    public long Level;

    public long PID;

    public String Pic;

    public int SNO;

    /**
     * Bit mask of where the tag appears: CourseTagBiz tests bit 1 for the menu and bit 2 for the
     * panel.
     */
    public int Show;

    public int Type;

    public String Url;

    @Override
    @JSONField(serialize = false)
    public long getTagID() {
        return TagID;
    }

    @Override
    @JSONField(serialize = false)
    public String getTagName() {
        return Name;
    }

    @Override
    @JSONField(serialize = false)
    public String getTagPic() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false)
    public long getPid() {
        return PID;
    }

    @Override
    @JSONField(serialize = false)
    public long getLevel() {
        return Level;
    }

    @Override
    @JSONField(serialize = false)
    public int getCptSNO() {
        return SNO;
    }

    @JSONField(serialize = false)
    @Override
    public int getCmd() {
        return Cmd;
    }

    @JSONField(serialize = false)
    @Override
    public int compare(CourseTag o1, CourseTag o2) {
        // Ascending by SNO; for example, SNO 3 against SNO 5 gives -2, so the first tag sorts
        // first.
        return o1.getCptSNO() - o2.getCptSNO();
    }

    @JSONField(serialize = false)
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof CourseTag) {
            CourseTag parent = (CourseTag) obj;
            // Only TagID is compared, so two tags with the same id but different names are equal;
            // other objects fall back to the superclass's equals.
            return this.TagID == parent.TagID;
        }

        return super.equals(obj);
    }

}
