package ms.frame.network;

/**
 * The server's answer envelope: Ret (0 is success), ErrCode, Msg for the user, InfoMsg with extra
 * information (e.g. a maintenance page) and the Data itself.
 */
public class MSApiResult<T> {

    private int Ret;
    private int ErrCode;
    private String Msg;
    private String InfoMsg;
    private T Data;

    public int getRet() {
        return Ret;
    }

    public void setRet(int ret) {
        Ret = ret;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getInfoMsg() {
        return InfoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        InfoMsg = infoMsg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
