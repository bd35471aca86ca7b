/*
 * Data holder for one tab: an optional id, a tab id, a name, three icon strings, an action type, a
 * URL and an SNO string. TabActType names int values for the action type.
 */
package ucux.entity.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TabApiModel {

    /**
     * Boxed Long, so unlike TabID it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    private long TabID;
    private String Name;
    private String Icon1;
    private String Icon2;

    /**
     * Assigns every field, including Icon3, ActType, Url and SNO, which are declared further down
     * in the class.
     */
    public TabApiModel(Long id, long tabID, String name, String icon1, String icon2, String icon3, int actType, String url, String SNO) {
        this.id = id;
        TabID = tabID;
        Name = name;
        Icon1 = icon1;
        Icon2 = icon2;
        Icon3 = icon3;
        ActType = actType;
        Url = url;
        this.SNO = SNO;
    }

    public TabApiModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTabID() {
        return TabID;
    }

    public void setTabID(long tabID) {
        TabID = tabID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon1() {
        return Icon1;
    }

    public void setIcon1(String icon1) {
        Icon1 = icon1;
    }

    public String getIcon2() {
        return Icon2;
    }

    public void setIcon2(String icon2) {
        Icon2 = icon2;
    }

    public String getIcon3() {
        return Icon3;
    }

    public void setIcon3(String icon3) {
        Icon3 = icon3;
    }

    public int getActType() {
        return ActType;
    }

    public void setActType(int actType) {
        ActType = actType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getSNO() {
        return SNO;
    }

    public void setSNO(String SNO) {
        this.SNO = SNO;
    }

    private String Icon3;
    private int ActType;
    private String Url;
    private String SNO;

    /**
     * Source retention means the annotation itself is not kept in the class file. Its members are
     * implicitly public static final int constants, and More uses Integer.MAX_VALUE, far outside
     * the 0 to 8 range of the others.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabActType{
        int None = 0;
        int H5 = 1;
        int Home = 2;
        int Contact = 3;
        int Fblog = 4;
        int Msg = 5;
        int SubApp = 6;
        int Mine = 7;
        int ZX = 8;
        int More = Integer.MAX_VALUE;
    }
}
