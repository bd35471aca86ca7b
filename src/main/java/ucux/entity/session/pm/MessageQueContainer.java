/*
 * Holds one record of nine values, filled either at once by the all-arguments constructor or field
 * by field through the setters; nothing is checked or computed. The no-argument constructor leaves
 * State at zero and every other field null, Type included.
 */
package ucux.entity.session.pm;

import java.util.Date;

public class MessageQueContainer {

    /**
     * Arguments are assigned in the order given. ErrCnt is taken as a String, so the caller must
     * turn any count into text first.
     */
    public MessageQueContainer(Integer Type, String Key, String Cmd, String Msg, int State, String ErrCnt, Date Date, String SNO, String ErrMsg) {
        this.Type = Type;
        this.Key = Key;
        this.Cmd = Cmd;
        this.Msg = Msg;
        this.State = State;
        this.ErrCnt = ErrCnt;
        this.Date = Date;
        this.SNO = SNO;
        this.ErrMsg = ErrMsg;
    }

    public MessageQueContainer() {
    }

    /**
     * Boxed Integer, so it can be null. Unboxing getType() into an int while it is unset throws
     * NullPointerException.
     */
    private Integer Type;
    private String Key;
    private String Cmd;
    private String Msg;
    private int State;
    private String ErrCnt;
    private Date Date;
    private String SNO;
    private String ErrMsg;

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        this.Type = type;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        this.Key = key;
    }

    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        this.Cmd = cmd;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public String getErrCnt() {
        return ErrCnt;
    }

    public void setErrCnt(String errCnt) {
        this.ErrCnt = errCnt;
    }

    /**
     * Spells out java.util.Date, the same type the import names, next to a field that is itself
     * named Date.
     */
    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date date) {
        this.Date = date;
    }

    public String getSNO() {
        return SNO;
    }

    public void setSNO(String SNO) {
        this.SNO = SNO;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.ErrMsg = errMsg;
    }
}
