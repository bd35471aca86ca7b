package ucux.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The contact picker's task, passed to SelectContactActivity as "extra_data".
 */
public class ContactScene implements Serializable {

    private ContactSceneDataType sceneType = ContactSceneDataType.All;
    private ContactSceneActionType actionType = ContactSceneActionType.Return;
    private boolean multiSelection;
    private boolean clearSelected;
    private boolean cloneSelected;
    public long PGID;
    private String extraObject;
    private List<Long> level1Gids;

    public ContactSceneDataType getSceneType() {
        return sceneType;
    }

    public void setSceneType(ContactSceneDataType sceneType) {
        this.sceneType = sceneType;
    }

    public ContactSceneActionType getActionType() {
        return actionType;
    }

    public void setActionType(ContactSceneActionType actionType) {
        this.actionType = actionType;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    /** The picker starts with no selection. */
    public boolean isClearSelected() {
        return clearSelected;
    }

    public void setClearSelected(boolean clearSelected) {
        this.clearSelected = clearSelected;
    }

    /** The picker works on a copy of the selection. */
    public boolean isCloneSelected() {
        return cloneSelected;
    }

    public void setCloneSelected(boolean cloneSelected) {
        this.cloneSelected = cloneSelected;
    }

    public long getPGID() {
        return PGID;
    }

    public void setPGID(long PGID) {
        this.PGID = PGID;
    }

    /** JSON handed to the action (e.g. the content to forward). */
    public String getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(String extraObject) {
        this.extraObject = extraObject;
    }

    /** The first-level groups that AllAndFilter lists. */
    public List<Long> getLevel1Gids() {
        return level1Gids;
    }
}
