/*
 * Plain data holder for one camera entry: an id, a position text, a position type and a status,
 * each read and written through its own getter and setter.
 */
package ucux.live.bean;

public class CameraDisplay {

    /**
     * Status value for a closed camera, with Normal (0) as the other named state; setStatus
     * accepts any int, not only these two.
     */
    public static final int Closed = -1;
    public static final int Normal = 0;

    private long CID;

    private String Position;

    private int PosType;

    private int Status;

    public long getCID() {
        return CID;
    }

    public void setCID(long CID) {
        this.CID = CID;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public int getPosType() {
        return PosType;
    }

    public void setPosType(int posType) {
        PosType = posType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
