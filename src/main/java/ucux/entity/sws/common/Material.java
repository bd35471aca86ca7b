package ucux.entity.sws.common;

import java.util.Date;

/**
 * A material file as listed (ResRefID is its id in the resource store).
 */
public class Material {
    public long ResRefID;
    public long ResID;
    public int ResType;
    public String Name;
    public String Pic;
    public String Size;
    public String Format;
    public Date Date;
}
