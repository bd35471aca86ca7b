package ucux.entity.sws.common;

import java.util.Date;

/**
 * A material file's details, every attribute already as display text.
 */
public class MaterialDetl {
    public long ResRefID;
    public String Name;
    public String Pic;
    public String Size;
    public String Format;
    public String Source;
    public String PopGrade;
    public String Subject;
    public String TextBook;
    public String Chapter;
    public String Knowledge;
    public Date Date;
}
