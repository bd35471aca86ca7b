/*
 * A new object starts as a pick of all contacts whose result is simply returned, with the other
 * settings at false, 0 and null. writeToParcel and the Parcel constructor must keep one field
 * order: both enum names, three flag bytes, PGID, the extra JSON, then a presence byte before the
 * optional group list. level1Gids has no setter, so it is non-null only after reading a parcel
 * whose presence byte was 1.
 */
package ucux.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker's task, passed to SelectContactActivity as "extra_data".
 */
public class ContactScene implements Parcelable {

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

    public ContactScene() {
    }

    protected ContactScene(Parcel in) {
        // The enums are written as names, so reordering their constants is harmless. Renaming a
        // constant, however, makes valueOf throw IllegalArgumentException for a parcel written
        // with the old name.
        sceneType = ContactSceneDataType.valueOf(in.readString());
        actionType = ContactSceneActionType.valueOf(in.readString());
        // Any non-zero byte reads as true, matching the 1 or 0 written in writeToParcel.
        multiSelection = in.readByte() != 0;
        clearSelected = in.readByte() != 0;
        cloneSelected = in.readByte() != 0;
        PGID = in.readLong();
        extraObject = in.readString();
        // The presence byte keeps null apart from an empty list: null writes 0 and reads back as
        // null, while an empty list writes 1 and reads back empty.
        if (in.readByte() != 0) {
            level1Gids = new ArrayList<>();
            in.readList(level1Gids, Long.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null passed to setSceneType or setActionType fails here on name().
        dest.writeString(sceneType.name());
        dest.writeString(actionType.name());
        dest.writeByte((byte) (multiSelection ? 1 : 0));
        dest.writeByte((byte) (clearSelected ? 1 : 0));
        dest.writeByte((byte) (cloneSelected ? 1 : 0));
        dest.writeLong(PGID);
        dest.writeString(extraObject);
        dest.writeByte((byte) (level1Gids != null ? 1 : 0));
        // readList in the Parcel constructor decodes these entries with the Long class loader.
        if (level1Gids != null) dest.writeList(level1Gids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<ContactScene> CREATOR = new Creator<ContactScene>() {
        @Override
        public ContactScene createFromParcel(Parcel in) {
            return new ContactScene(in);
        }

        @Override
        public ContactScene[] newArray(int size) {
            return new ContactScene[size];
        }
    };
}
