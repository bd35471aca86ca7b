/*
 * Holds one displayable image as a small and a large data string, a placeholder drawable, a type
 * flag and an optional key, title and description. newInstance derives these from an ImageContent
 * by falling back through several sources. The class travels as a Parcelable whose write order and
 * read order must stay identical.
 */
package ucux.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.fenrovio.util.Util_stringKt;

import ucux.core.R;
import ucux.entity.content.ImageContent;

public class ScanItem implements Parcelable {
    private int key;
    private String title;
    private String desc;
    private String smallData;
    private String largeData;
    /**
     * Drawable resource shown before the data loads; the no-argument constructor defaults it to
     * ph_img_loading, and the other constructors take it from the caller.
     */
    @DrawableRes
    private int defaultImg;
    /**
     * newInstance sets 0 when smallData came from the thumbnail and 1 when it came from a fallback
     * source.
     */
    private int type;

    public ScanItem() {
        defaultImg = R.drawable.ph_img_loading;
    }

    public ScanItem(@DrawableRes int defaultImg, String data, int type) {
        this.defaultImg = defaultImg;
        this.smallData = data;
        this.type = type;
    }

    public ScanItem(@DrawableRes int defaultImg, String smallData, String largeData, int type) {
        this.defaultImg = defaultImg;
        this.smallData = smallData;
        this.largeData = largeData;
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSmallData() {
        return smallData;
    }

    public void setSmallData(String smallData) {
        this.smallData = smallData;
    }

    public String getLargeData() {
        return largeData;
    }

    public void setLargeData(String largeData) {
        this.largeData = largeData;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven fields in a fixed order, with defaultImg stored as its raw resource id; the Parcel
        // constructor below must read them in the same order.
        dest.writeInt(this.key);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.smallData);
        dest.writeString(this.largeData);
        dest.writeInt(this.defaultImg);
        dest.writeInt(this.type);
    }

    protected ScanItem(Parcel in) {
        this.key = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.smallData = in.readString();
        this.largeData = in.readString();
        this.defaultImg = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ScanItem> CREATOR = new Creator<ScanItem>() {
        @Override
        public ScanItem createFromParcel(Parcel source) {
            return new ScanItem(source);
        }

        @Override
        public ScanItem[] newArray(int size) {
            return new ScanItem[size];
        }
    };


    /**
     * smallData prefers the thumbnail, then the local path, then the schema path, and type becomes
     * 1 as soon as the thumbnail is empty, even if every later source is empty too. largeData is
     * the large URL or, if that is empty, whatever smallData ended as. Example: empty thumbnail,
     * local path "/sdcard/a.jpg" and empty large URL give "/sdcard/a.jpg" for both fields with
     * type 1. content must be non-null.
     */
    public static ScanItem newInstance(ImageContent content, @DrawableRes int defaultImg) {
        int type = 0;
        String smallData = content.getThumbImg();
        if (Util_stringKt.isNullOrEmpty(smallData)) {
            smallData = content.getLocalPath();
            type = 1;
        }
        // Only changes anything when the local path was also empty; smallData may still be null or
        // empty after this step.
        if (Util_stringKt.isNullOrEmpty(smallData)) {
            smallData = content.getSchemaPath();
            type = 1;
        }
        String largeData = content.getLUrl();
        if (Util_stringKt.isNullOrEmpty(largeData)) {
            largeData = smallData;
        }
        return new ScanItem(defaultImg, smallData, largeData, type);
    }

    /**
     * Same as the two-argument form, with ph_square_img as the placeholder.
     */
    public static ScanItem newInstance(ImageContent content) {
        return newInstance(content, R.drawable.ph_square_img);
    }
}
