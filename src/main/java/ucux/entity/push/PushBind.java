/*
 * Holds one binding record: a numeric UID, an int device type, and three strings named pushUID,
 * pushChanID and devSN. Each field is read and written only through its own getter and setter.
 * Nothing is validated, so any int and any null string is accepted.
 */
package ucux.entity.push;

public class PushBind
{

    private long UID;
    private int devType;
    private String pushUID;
    private String pushChanID;
    private String devSN;

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getPushUID() {
        return pushUID;
    }

    public void setPushUID(String pushUID) {
        this.pushUID = pushUID;
    }

    public String getPushChanID() {
        return pushChanID;
    }

    public void setPushChanID(String pushChanID) {
        this.pushChanID = pushChanID;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }
}
