/*
 * Describes a shared file as it arrives from JSON, is stored locally and is passed between Android
 * components in a Parcel. JSONField names map the server's capitalised keys onto the lowercase
 * fields, while the local path, timestamp, row id and scene are kept out of the written JSON.
 * writeToParcel and the parcel constructor must agree field by field. convertToGroupFile copies
 * the file into a GroupFile with its group ids set to zero.
 */
package ucux.entity.common.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FileEntity implements Parcelable {
    @JSONField(name = "FID")
    public long fid;

    @JSONField(name = "Url")
    public String remoteUrl;
    @JSONField(name = "Size")
    public long size;
    @JSONField(name = "Name")
    public String name;

    /**
     * Starts as an empty string rather than null. A file built with the no-argument or
     * two-argument constructor therefore reports an empty extension until one is set.
     */
    @JSONField(name = "Extension")
    public String extension = "";

    @JSONField(name = "Date")
    public String uploadDate;

    @JSONField(name = "UID")
    public long uploadUid;

    @JSONField(name = "UName")
    public String uploadUname;

    @JSONField(name = "HashCode")
    public String hashCode;

    /**
     * localUrl, updateTimestamp and id are marked only serialize = false. fastjson still fills
     * them when reading JSON but never writes them out.
     */
    @JSONField(serialize = false)
    public String localUrl;

    @JSONField(serialize = false)
    public long updateTimestamp;
    @JSONField(serialize = false)
    private Long id;

    /**
     * scene is skipped in both JSON directions, so only the parcel carries it.
     */
    @JSONField(deserialize = false, serialize = false)
    public int scene;

    /**
     * Sets only the remote and local paths; every other field keeps its default.
     */
    public FileEntity(String url, String localUrl) {
        this.remoteUrl = url;
        this.localUrl = localUrl;
    }

    public FileEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a nullable Long, so a marker byte comes first. A 0 means null and nothing follows;
        // a 1 means a long follows. The parcel constructor reads the same marker before deciding
        // whether to read the long.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // The remaining fields follow in a fixed order that the parcel constructor repeats read
        // for read. A new field must be added at the same position in both.
        dest.writeLong(this.fid);
        dest.writeString(this.remoteUrl);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.extension);
        dest.writeString(this.uploadDate);
        dest.writeLong(this.uploadUid);
        dest.writeString(this.uploadUname);
        dest.writeString(this.hashCode);
        dest.writeString(this.localUrl);
        dest.writeLong(this.updateTimestamp);
        dest.writeLong(this.folderId);
        dest.writeString(this.folderName);
        dest.writeString(this.extra);
        dest.writeInt(this.scene);
    }

    protected FileEntity(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.fid = in.readLong();
        this.remoteUrl = in.readString();
        this.size = in.readLong();
        this.name = in.readString();
        this.extension = in.readString();
        this.uploadDate = in.readString();
        this.uploadUid = in.readLong();
        this.uploadUname = in.readString();
        this.hashCode = in.readString();
        this.localUrl = in.readString();
        this.updateTimestamp = in.readLong();
        this.folderId = in.readLong();
        this.folderName = in.readString();
        this.extra = in.readString();
        this.scene = in.readInt();
    }

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    /**
     * folderId, folderName and extra are declared here, after CREATOR, but are written to and read
     * from the parcel like the fields above.
     */
    @JSONField(name = "FolderID")
    public long folderId;

    @JSONField(name = "FolderName")
    public String folderName;

    public String extra;

    /**
     * Covers the row id and the next eleven data fields. folderId, folderName, extra and scene are
     * left at their defaults.
     */
    public FileEntity(Long id, long fid, String remoteUrl, long size, String name, String extension, String uploadDate, long uploadUid, String uploadUname, String hashCode, String localUrl, long updateTimestamp) {
        this.id = id;
        this.fid = fid;
        this.remoteUrl = remoteUrl;
        this.size = size;
        this.name = name;
        this.extension = extension;
        this.uploadDate = uploadDate;
        this.uploadUid = uploadUid;
        this.uploadUname = uploadUname;
        this.hashCode = hashCode;
        this.localUrl = localUrl;
        this.updateTimestamp = updateTimestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFid() {
        return this.fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getRemoteUrl() {
        return this.remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHashCode() {
        return this.hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUploadDate() {
        return this.uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getUploadUid() {
        return this.uploadUid;
    }

    public void setUploadUid(long uploadUid) {
        this.uploadUid = uploadUid;
    }

    public String getUploadUname() {
        return this.uploadUname;
    }

    public void setUploadUname(String uploadUname) {
        this.uploadUname = uploadUname;
    }

    public long getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Builds a new GroupFile from this file's data with gFid and gid set to 0. id, extra and scene
     * are not copied, so the copy has a null id and default extra and scene. Because GroupFile
     * equality uses gFid and fid, copies made this way compare equal exactly when their fid values
     * match.
     */
    public GroupFile convertToGroupFile() {
        GroupFile file = new GroupFile();
        file.gFid = 0;  //转群相关文件时为0
        file.gid = 0; //转群相关文件时为0
        file.fid = this.fid;
        file.remoteUrl = this.remoteUrl;
        file.localUrl = this.localUrl;
        file.name = this.name;
        file.extension = this.extension;
        file.uploadUid = this.uploadUid;
        file.uploadUname = this.uploadUname;
        file.uploadDate = this.uploadDate;
        file.hashCode = this.hashCode;
        file.updateTimestamp = this.updateTimestamp;
        file.folderId = this.folderId;
        file.folderName = this.folderName;
        file.size = this.size;
        return file;
    }
}
