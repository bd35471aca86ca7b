/*
 * Plain data holder pairing an ID and a CloudID with a description, an action string and a list of
 * buttons, each Button carrying its own description and action.
 */
package ucux.entity.base;

import java.util.List;

public class FloatSetting {

    private long ID;
    private long CloudID;
    private String Desc;
    private String Action;
    /**
     * Null until set; getBtns returns this same list reference, so callers that modify it change
     * this object's state.
     */
    private List<Button> Btns;

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCloudID() {
        return this.CloudID;
    }

    public void setCloudID(long CloudID) {
        this.CloudID = CloudID;
    }

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getAction() {
        return this.Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }

    public List<Button> getBtns() {
        return this.Btns;
    }

    public void setBtns(List<Button> Btns) {
        this.Btns = Btns;
    }

    /**
     * Static nested class, so a Button needs no enclosing FloatSetting and can be created on its
     * own.
     */
    public static class Button {
        private String Desc;
        private String Action;

        public String getAction() {
            return this.Action;
        }

        public void setAction(String Action) {
            this.Action = Action;
        }

        public String getDesc() {
            return this.Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }
    }
}
