package ucux.entity.push.msg;

/**
 * Raw message delivered by the push channel: push id, user, command and payload.
 */
public class XGPushMsg {
    public long PID;
    public long UID;
    public String Cmd;
    public String Msg;
}
