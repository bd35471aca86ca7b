/*
 * Serializable payload sent as the "extra_data" Intent extra; the constructor fixes scanType, and
 * id fields left unset stay 0.
 */
package ucux.app.contact.detail;

import java.io.Serializable;

public class DetailModel implements Serializable {

    private static final long serialVersionUID = -7026916013739803231L;
    public DetailType scanType;
    public long UID;
    public long GID;
    public long MID;
    public long FID;
    public long PMGID;
    public boolean isGetBySearch = false;
    public String UserName;

    public DetailModel(DetailType type) {
        super();
        this.scanType = type;
    }

}
