/*
 * Flat record of one address-book match: two long ids (MchID, FUID), five strings and three int
 * codes. Each field is public and also has a getter and setter, so code may read or write it
 * either way, and both routes touch the same field.
 */
package ucux.entity.relation.user;

public class UserAddrBookMatchModel {

    public long MchID;
    public String Tel;
    public long FUID;
    public String Name;
    public String Pic;
    public int Act;
    public String Desc;
    public int status;
    public String MName;
    public int Relation;


    /**
     * Arguments follow field order; with two longs, three ints and five strings side by side, a
     * swapped pair of the same type compiles without error.
     */
    public UserAddrBookMatchModel(long MchID, String Tel, long FUID, String Name, String Pic, int Act, String Desc, int status, String MName, int Relation) {
        this.MchID = MchID;
        this.Tel = Tel;
        this.FUID = FUID;
        this.Name = Name;
        this.Pic = Pic;
        this.Act = Act;
        this.Desc = Desc;
        this.status = status;
        this.MName = MName;
        this.Relation = Relation;
    }
    /**
     * Leaves ids and codes at 0 and strings null.
     */
    public UserAddrBookMatchModel(){

    }


    public long getMchID() {
        return MchID;
    }

    /**
     * The parameter is lower-cased so the bare assignment reaches the field; setFUID, setMName and
     * setStatus keep the field's name and need this. instead.
     */
    public void setMchID(long mchID) {
        MchID = mchID;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public long getFUID() {
        return FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getAct() {
        return Act;
    }

    public void setAct(int act) {
        Act = act;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public int getRelation() {
        return Relation;
    }

    public void setRelation(int relation) {
        Relation = relation;
    }
}
