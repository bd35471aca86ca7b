package ucux.entity.sws.meta;

import java.util.Date;
import java.util.List;

import ucux.entity.sws.common.Knowledge;

/**
 * A knowledge element (知识元): one recorded piece of a micro-lesson, with its attributes.
 * ResKey is the recorder's key of the piece, ResExtJson the recorder's data of it.
 */
public class MetaDetl {
    public long MetaID;
    public String MetaName;
    public String Pic;
    public String ResKey;
    public String ResExtJson;
    public long PhaseID;
    public long PopGradeID;
    public String PopGradeName;
    public long SubjectID;
    public String SubjectName;
    public List<Knowledge> Knowledges;
    public String Desc;
    public boolean IsOpen;
    public boolean IsShow;
    public long Duration;
    public Date Date;
}
