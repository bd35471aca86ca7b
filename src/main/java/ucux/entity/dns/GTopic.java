/*
 * Bean for a group topic with IDs for the topic, group, room, user, app and a PID, content with
 * its ContType code, an ST status, a Hot value and a top flag. Each field is private behind a
 * getter and setter, and setters store values as given with no validation or conversion.
 */
package ucux.entity.dns;

public class GTopic {
    private long TopicID;
    private long GID;
    private long RoomID;
    private long UID;
    private int ContType;
    private String Cont;
    private int AppID;
    private int ExtBizType;
    private long PID;
    /**
     * Date is kept as text, so nothing is parsed or formatted here; unlike DnsTopic.CDate it is
     * not a java.util.Date.
     */
    private String Date;
    private int ST;
    /**
     * Hot is a plain int here; the reading where only 1 means hot exists only in DnsTopic.
     */
    private int Hot;
    private boolean IsTop;

    public long getTopicID() {
        return TopicID;
    }

    public void setTopicID(long TopicID) {
        this.TopicID = TopicID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getRoomID() {
        return RoomID;
    }

    public void setRoomID(long RoomID) {
        this.RoomID = RoomID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getContType() {
        return ContType;
    }

    public void setContType(int ContType) {
        this.ContType = ContType;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public int getExtBizType() {
        return ExtBizType;
    }

    public void setExtBizType(int ExtBizType) {
        this.ExtBizType = ExtBizType;
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public int getST() {
        return ST;
    }

    public void setST(int ST) {
        this.ST = ST;
    }

    public int getHot() {
        return Hot;
    }

    public void setHot(int Hot) {
        this.Hot = Hot;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean IsTop) {
        this.IsTop = IsTop;
    }


}
