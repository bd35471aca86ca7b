/*
 * Full course detail that adds comments, marks, lecturer, purchase flags and the section list to
 * the list-level course fields, and picks the section to open first.
 */
package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Course extends CourseDisplay implements Serializable {

    public int CommentCnt;

    public String CurMarkDesc;

    public float CurScore;

    public String Desc;

    public boolean IsAllowMark;

    public boolean IsFav;

    public boolean IsFollow;

    public boolean IsPaid;

    public boolean IsPlayed;

    public Lecturer Lecturer;

    public int MarkCnt;

    public List<CourseSection> Section;

    public int Type;

    /**
     * Returns the section whose SectionID equals DefaultSctID, else the first section, or null for
     * an empty list; it iterates Section directly, so that list must not be null.
     */
    @JSONField(deserialize = false, serialize = false)
    public CourseSection getDefaultSection(){
        for (CourseSection cs : this.Section){
            if(cs.SectionID == this.DefaultSctID)
                return cs;
        }
        return this.Section.size()>0?this.Section.get(0):null;
    }

}
