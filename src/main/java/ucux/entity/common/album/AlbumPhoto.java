/*
 * Represents one album photo that can travel as JSON, through Java serialization or inside an
 * Android Parcel, and hands its data to image viewers through IAlbumPhotoItem. The parcel
 * constructor and writeToParcel must keep the same field order. getImageScanDesc compares the EXIF
 * date against the fixed minDate cutoff before adding the date to the caption.
 */
package ucux.entity.common.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_dateKt;

import java.io.Serializable;
import java.util.Date;

import ucux.impl.IAlbumPhotoItem;

/**
 * 条目详细信息
 */
public class AlbumPhoto implements Serializable, IAlbumPhotoItem, Parcelable {
    private static final long serialVersionUID = -1503597981666890822L;

    // Date(int year, ...) counts years from 1900
    @JSONField(serialize = false)
    final static Date minDate = new Date(1990 - 1900, 1, 1, 1, 1);

    public long PhotoID;

    public long AlbumID;

    public String AlbumName;

    public String Url;

    public String Desc;

    public long FID;

    public int CommentCnt;

    public int PraiseCnt;

    public long UID;

    public Date Date;

    public Date ExifDate;

    public int Width;

    public int Height;

    @JSONField(serialize = false)
    private String largeUrl;

    public AlbumPhoto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping any two reads would
     * shift every later value into the wrong field.
     */
    protected AlbumPhoto(Parcel in) {
        PhotoID = in.readLong();
        AlbumID = in.readLong();
        AlbumName = in.readString();
        Url = in.readString();
        Desc = in.readString();
        FID = in.readLong();
        CommentCnt = in.readInt();
        PraiseCnt = in.readInt();
        UID = in.readLong();
        largeUrl = in.readString();
    }

    public static final Parcelable.Creator<AlbumPhoto> CREATOR = new Parcelable.Creator<AlbumPhoto>() {
        @Override
        public AlbumPhoto createFromParcel(Parcel in) {
            return new AlbumPhoto(in);
        }

        @Override
        public AlbumPhoto[] newArray(int size) {
            return new AlbumPhoto[size];
        }
    };

    /**
     * Writes ten fields. Keep this list and its order in step with the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(PhotoID);
        dest.writeLong(AlbumID);
        dest.writeString(AlbumName);
        dest.writeString(Url);
        dest.writeString(Desc);
        dest.writeLong(FID);
        dest.writeInt(CommentCnt);
        dest.writeInt(PraiseCnt);
        dest.writeLong(UID);
        dest.writeString(largeUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        return PhotoID;
    }

    @Override
    @JSONField(serialize = false)
    public Date getExifDate() {
        return Date;
    }

    @Override
    public long getFid() {
        return FID;
    }

    @Override
    public int getPraiseCnt() {
        return PraiseCnt;
    }

    @Override
    public int getCommentCnt() {
        return CommentCnt;
    }

    @Override
    @JSONField(serialize = false)
    public String getThumbImageUrl() {
        return Url;
    }

    @Override
    @JSONField(serialize = false)
    public String getLargeImageUrl() {
        if (TextUtils.isEmpty(largeUrl)) {
        }
        return Url;
    }

    @Override
    @JSONField(serialize = false)
    public boolean showDetailButton() {
        return true;
    }

    @Override
    @JSONField(serialize = false)
    public String getImageScanDesc() {
        // The date line is added only when ExifDate is set and later than minDate, which is 1
        // February 1990 at 01:01 because Date months start at 0. For example, an ExifDate of 3 May
        // 2020 yields 拍摄于2020-05-03, then a newline, then Desc. A null or earlier date returns
        // Desc alone.
        if(ExifDate!=null && ExifDate.after(minDate))
            return String.format("拍摄于%s\n%s", Util_dateKt.format(ExifDate, "yyyy-MM-dd"), Desc);
        else
            return Desc;
    }

    @Override
    @JSONField(serialize = false)
    public String getImageScanTitle() {
        return AlbumName;
    }

    @Override
    public boolean equals(Object o) {
        try {
            if (o instanceof AlbumPhoto) {
                AlbumPhoto item = (AlbumPhoto) o;
                // Two photos are equal when both AlbumID and PhotoID match. Other fields such as
                // Url or Desc are ignored, and a null or non-AlbumPhoto argument gives false.
                return (item.AlbumID == this.AlbumID && item.PhotoID == this.PhotoID);
            }
        } catch (Exception e) {
            return super.equals(o);
        }
        return false;
    }
}
