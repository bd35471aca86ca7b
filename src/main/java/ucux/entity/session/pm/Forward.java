/*
 * Holds six values with a getter and setter for each, and nothing is checked or derived. A new
 * instance has null Head, Name and Cont, and zero for UID, PMSID and ChatRoomID, until they are
 * set.
 */
package ucux.entity.session.pm;

public class Forward {
    private String Head;

    private String Name;

    private long UID;

    private long PMSID;

    /**
     * Public, unlike the other fields, so code can skip getChatRoomID and setChatRoomID. Both
     * paths read and write the same value.
     */
    public long ChatRoomID;

    private String Cont;

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String cont) {
        Cont = cont;
    }

    public long getChatRoomID() {
        return ChatRoomID;
    }

    public void setChatRoomID(long chatRoomID) {
        ChatRoomID = chatRoomID;
    }


}
