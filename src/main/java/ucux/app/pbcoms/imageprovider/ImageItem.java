package ucux.app.pbcoms.imageprovider;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ms.frame.imagescan.ImageItemNoDetail;

public class ImageItem extends ImageItemNoDetail implements Cloneable, Parcelable {
    public String Name;
    public String Path;
    public Date AddedDate;
    private long id;
    /** -1: not set, the type follows Path (see getType). */
    private int type = -1;

    public ImageItem() {
    }

    @JSONField(serialize = false)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @JSONField(serialize = false)
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocalPath(String localPath) {
        Path = localPath;
    }

    /** A file:// uri is kept as its file path; any other uri (a web address) as it is. */
    public void setSchemaPath(String schemaPath) {
        Path = schemaPath != null && schemaPath.startsWith("file://") ? schemaPath.substring(7) : schemaPath;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && (o instanceof ImageItem)) {
            ImageItem item = (ImageItem)o;
            // Two items are equal when their Path strings match, so name, id and type play no part
            // in finding duplicates.
            return item.Path.equals(this.Path) || item.Path == this.Path;
        }
        else return false;
    }

    @JSONField(serialize = false)
    @Override
    public String getThumbImageUrl() {
        return Path;
    }

    @JSONField(serialize = false)
    @Override
    public String getLargeImageUrl() {
        return null;
    }

    /**
     * 0: an image already on the server (Path is a web address); 1: a local file to upload.
     */
    @JSONField(serialize = false)
    public int getType() {
        if (type >= 0) return type;
        return Path != null && Path.toLowerCase().startsWith("http") ? 0 : 1;
    }

    @JSONField(serialize = false)
    public String getLocalPath() {
        return getType() == 0 ? null : Path;
    }

    /**
     * Path as a uri: web addresses as they are, local files as file:// uris.
     */
    @JSONField(serialize = false)
    public String getSchemaPath() {
        if (Path == null || getType() == 0 || Path.startsWith("file://"))
            return Path;
        return "file://" + Path;
    }

    @Override
    public Object clone() {
        ImageItem o = null;
        try {
            o = (ImageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Path);
        // A missing date is written as -1, which the parcel constructor turns back into null. The
        // constructor must read the fields in exactly this order.
        dest.writeLong(AddedDate == null ? -1 : AddedDate.getTime());
        dest.writeLong(id);
        dest.writeInt(type);
    }

    protected ImageItem(Parcel in) {
        Name = in.readString();
        Path = in.readString();
        long date = in.readLong();
        AddedDate = date == -1 ? null : new Date(date);
        id = in.readLong();
        type = in.readInt();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
