package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A section that the lecturer may start a live broadcast for, with its course.
 */
public class CourseSectionSelect implements Serializable, ISnoCpt {

    public long CourseID;

    public String CoursePic;

    public int CourseST;

    public String CourseTitle;

    public Date Date;

    public long FollowCnt;

    public long SectionID;

    public int SectionST;

    public String SectionTitle;

    /**
     * Order of the section in its course.
     */
    public int SNO;

    @JSONField(serialize = false)
    @Override
    public int getCptSNO() {
        return SNO;
    }
}
