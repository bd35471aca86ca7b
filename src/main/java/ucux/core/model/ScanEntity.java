/*
 * Describes a set of images to show together: the index to start at, the actions offered, whether
 * deletion is allowed and the items themselves. It travels between Android components as a
 * Parcelable. newEntity builds the common single-image case from an ImageContent and hands item
 * creation to ScanItem.newInstance.
 */
package ucux.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import ucux.core.R;
import ucux.entity.content.ImageContent;

public class ScanEntity implements Parcelable {

    //保存图片到本地
    public static final String IMAGE_SCAN_SAVE_TO_LOCAL = "保存图片到本地";
    //识别图中二维码
    public static final String IMAGE_SCAN_RESOLVE_QRCODE = "识别图中二维码";

    /**
     * Index into items of the image shown first; newEntity sets it to 0.
     */
    private int firstPosition;
    private List<String> actions;
    private boolean canDel;
    private List<ScanItem> items;

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    /**
     * True only when actions is non-null and has at least one entry; the annotation tells fastjson
     * neither to write nor to read it.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean enableActions() {
        return actions != null && actions.size() > 0;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public List<ScanItem> getItems() {
        return items;
    }

    public void setItems(List<ScanItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes firstPosition, actions, canDel as one byte, then items; the Parcel constructor
        // reads them back in exactly this order, so changing one side alone misaligns every later
        // field.
        dest.writeInt(this.firstPosition);
        dest.writeStringList(this.actions);
        dest.writeByte(this.canDel ? (byte) 1 : (byte) 0);
        dest.writeList(this.items);
    }

    public ScanEntity() {
    }

    protected ScanEntity(Parcel in) {
        this.firstPosition = in.readInt();
        // readStringList fills an existing list, so one is created first, which also means actions
        // is non-null after unparcelling.
        this.actions = new ArrayList<>();
        in.readStringList(this.actions);
        this.canDel = in.readByte() == 1;
        // The ScanItem class loader is passed so the entries written by writeList can be recreated
        // as ScanItem objects.
        this.items = in.readArrayList(ScanItem.class.getClassLoader());
    }

    public static final Creator<ScanEntity> CREATOR = new Creator<ScanEntity>() {
        @Override
        public ScanEntity createFromParcel(Parcel source) {
            return new ScanEntity(source);
        }

        @Override
        public ScanEntity[] newArray(int size) {
            return new ScanEntity[size];
        }
    };

    /**
     * Builds an entity for one image with index 0, deletion off and only the save-to-local action;
     * imageContent must be non-null because ScanItem.newInstance reads from it.
     */
    public static ScanEntity newEntity(ImageContent imageContent) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(0);
        scanEntity.setCanDel(false);
        List<String> actionStrings = new ArrayList<>();
        actionStrings.add(ScanEntity.IMAGE_SCAN_SAVE_TO_LOCAL);
        scanEntity.setActions(actionStrings);

        ScanItem scanItem = ScanItem.newInstance(imageContent, R.drawable.ph_square_img);

        List<ScanItem> scanItems = new ArrayList<>();
        scanItems.add(scanItem);
        scanEntity.setItems(scanItems);
        return scanEntity;
    }
}
