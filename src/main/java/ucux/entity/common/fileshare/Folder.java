/*
 * Models a shared-file folder that can be read from JSON and passed in a Parcel, with two
 * factories for building one locally. The folder carries two name fields, mapped to the Name and
 * FolderName JSON keys. Both factories set them to the same value, so either can be read
 * afterwards.
 */
package ucux.entity.common.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Folder implements Parcelable {

    /**
     * Builds a folder under parent pid with folderID left at 0. cuid, fileCnt and lastUpDate keep
     * their defaults.
     */
    public static Folder crateAddFolder(long pid, String name) {
        Folder folder = new Folder();
        folder.setPid(pid);
        folder.setName(name);
        folder.setFolderName(name);
        return folder;
    }

    /**
     * Same as crateAddFolder, but also sets folderID to the given id.
     */
    public static Folder crate(long pid, long id, String name) {
        Folder folder = new Folder();
        folder.setPid(pid);
        folder.setFolderID(id);
        folder.setFolderName(name);
        folder.setName(name);
        return folder;
    }
    @JSONField(name = "FolderID")
    private long folderID;
    @JSONField(name = "FolderName")
    private String folderName;

    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "PID")
    private long pid;
    @JSONField(name = "CUID")
    private long cuid;
    @JSONField(name = "FileCnt")
    private int fileCnt;
    @JSONField(name = "LastUpDate")
    private String lastUpDate;

    public Folder() {
    }

    public long getFolderID() {
        return folderID;
    }

    public void setFolderID(long folderID) {
        this.folderID = folderID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getCuid() {
        return cuid;
    }

    public void setCuid(long cuid) {
        this.cuid = cuid;
    }

    public int getFileCnt() {
        return fileCnt;
    }

    public void setFileCnt(int fileCnt) {
        this.fileCnt = fileCnt;
    }

    public String getLastUpDate() {
        return lastUpDate;
    }

    public void setLastUpDate(String lastUpDate) {
        this.lastUpDate = lastUpDate;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven fields in a fixed order. The parcel constructor must read them in this same
        // order, because a Parcel stores values by position, not by name.
        dest.writeLong(this.folderID);
        dest.writeString(this.folderName);
        dest.writeString(this.name);
        dest.writeLong(this.pid);
        dest.writeLong(this.cuid);
        dest.writeInt(this.fileCnt);
        dest.writeString(this.lastUpDate);
    }

    protected Folder(Parcel in) {
        this.folderID = in.readLong();
        this.folderName = in.readString();
        this.name = in.readString();
        this.pid = in.readLong();
        this.cuid = in.readLong();
        this.fileCnt = in.readInt();
        this.lastUpDate = in.readString();
    }

    /**
     * Lets Android rebuild Folder objects and arrays from a Parcel; createFromParcel delegates to
     * the protected parcel constructor.
     */
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel source) {
            return new Folder(source);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
