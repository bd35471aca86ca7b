/*
 * Bundles a picture URL with a list of Relations entries as capitalized bean properties with plain
 * getters and setters. Each entry holds an int Relation code, a Desc string and an int SNO.
 */
package ucux.entity.relation.user;

import java.io.Serializable;
import java.util.List;

public class UserAddrBookMatchExtApiModel implements Serializable  {

    private static final long serialVersionUID = 1011643324221551988L;

    private String Pic;
    /**
     * Null until setRelations runs; the getter returns this same list object, so edits made
     * through it change this model.
     */
    private List<Relations> Relations;

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public List<Relations> getRelations() {
        return Relations;
    }

    public void setRelations(List<Relations> Relations) {
        this.Relations = Relations;
    }

    /**
     * Serializable so that a parent with a non-empty Relations list can be serialized.
     */
    public static class Relations implements Serializable {

        private int Relation;
        private String Desc;
        private int SNO;

        public int getRelation() {
            return Relation;
        }

        public void setRelation(int Relation) {
            this.Relation = Relation;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }

        public int getSNO() {
            return SNO;
        }

        public void setSNO(int SNO) {
            this.SNO = SNO;
        }
    }
}
