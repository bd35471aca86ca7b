/*
 * Explanation entry, either text or voice, linked to a homework checkpoint; it is carried between
 * components as a Parcelable and mapped to JSON by fastjson. The convenience constructor uses
 * explaintype to decide whether its data argument is text or a local voice path. The Parcel
 * constructor and writeToParcel must list all twelve fields in the same order. sndLocalpath is
 * kept out of JSON but still travels through the Parcel.
 */
package ucux.entity.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 讲解对象
 *
 * @see HomeworkPage.Checkpoint
 * @see Explain
 */
public class Explain implements Parcelable {

    /**
     * Values for explaintype; within this class only TYPE_VOICE changes behaviour, by routing
     * constructor data to sndLocalpath.
     */
    public final static int TYPE_TEXT = 1;
    public static final int TYPE_VOICE = 2;

    /**
     * Values for roleid. Both public constructors leave new instances at ROLE_TEACHER, while the
     * Parcel constructor overwrites it with the stored value.
     */
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_USER = 3;


    /**
     * 传入检查点id
     */
    private long checkpointid;
    /**
     * 传入点击坐标--针对讲解
     */
    private String coordinate;
    /**
     * 传入系统当前时间
     */
    private long datatime;
    /**
     * 数据类型:1:文字，2：语音
     */
    private int explaintype;
    /**
     * 传入针对讲解问题点1
     */
    private int subtype;

    /**
     * 传入总找问题自动计算pid
     */
    private long exseqid;
    /**
     * 传入语音路径(服务器)
     */
    private String sndpath;
    /**
     * 传入语音路径(本地)
     */
    @JSONField(deserialize = false, serialize = false)
    private String sndLocalpath;
    /**
     * 传入作业id
     */
    private long taskid;
    /**
     * 文本内容
     */
    private String text;
    /**
     * 是否是重复录音
     */
    private int repeatetype;

    /**
     * 讲解者角色ID
     */
    private int roleid = ROLE_TEACHER;


    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public Explain() {
    }

    /**
     * Sets only exseqid, coordinate, explaintype and one of text or sndLocalpath. checkpointid,
     * taskid, datatime and the rest stay zero or null, and roleid stays ROLE_TEACHER. Example:
     * explaintype 2 puts data in sndLocalpath and leaves text null, while explaintype 1 or any
     * other value puts it in text.
     */
    public Explain(long exseqid, int explaintype, String data, String point) {
        this.exseqid = exseqid;
        this.coordinate = point;
        this.explaintype = explaintype;
        if (explaintype == TYPE_VOICE) {
            this.sndLocalpath = data;
        } else {
            this.text = data;
        }
    }

    /**
     * roleid is read fourth, after datatime, not at its declaration position. Any reordering must
     * change this constructor and writeToParcel together, or all following values are misread.
     */
    protected Explain(Parcel in) {
        checkpointid = in.readLong();
        coordinate = in.readString();
        datatime = in.readLong();
        roleid = in.readInt();
        explaintype = in.readInt();
        subtype = in.readInt();
        exseqid = in.readLong();
        sndpath = in.readString();
        sndLocalpath = in.readString();
        taskid = in.readLong();
        text = in.readString();
        repeatetype = in.readInt();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Creator<Explain> CREATOR = new Creator<Explain>() {
        @Override
        public Explain createFromParcel(Parcel in) {
            return new Explain(in);
        }

        @Override
        public Explain[] newArray(int size) {
            return new Explain[size];
        }
    };

    public long getCheckpointid() {
        return checkpointid;
    }

    public void setCheckpointid(long checkpointid) {
        this.checkpointid = checkpointid;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public long getDatatime() {
        return datatime;
    }

    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public int getExplaintype() {
        return explaintype;
    }

    public void setExplaintype(int explaintype) {
        this.explaintype = explaintype;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public long getExseqid() {
        return exseqid;
    }

    public void setExseqid(long exseqid) {
        this.exseqid = exseqid;
    }

    public String getSndpath() {
        return sndpath;
    }

    public void setSndpath(String sndpath) {
        this.sndpath = sndpath;
    }

    public String getSndLocalpath() {
        return sndLocalpath;
    }

    public void setSndLocalpath(String sndLocalpath) {
        this.sndLocalpath = sndLocalpath;
    }

    public long getTaskid() {
        return taskid;
    }

    public void setTaskid(long taskid) {
        this.taskid = taskid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRepeatetype() {
        return repeatetype;
    }

    public void setRepeatetype(int repeatetype) {
        this.repeatetype = repeatetype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sndLocalpath too, so a local recording path survives a Parcel round trip even though
     * JSON skips it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(checkpointid);
        dest.writeString(coordinate);
        dest.writeLong(datatime);
        dest.writeInt(roleid);
        dest.writeInt(explaintype);
        dest.writeInt(subtype);
        dest.writeLong(exseqid);
        dest.writeString(sndpath);
        dest.writeString(sndLocalpath);
        dest.writeLong(taskid);
        dest.writeString(text);
        dest.writeInt(repeatetype);
    }
}
