/*
 * Holds a tag with an id, a name and a sort number. It serves as a category-menu item through
 * getID and getMenuName, and as an ISnoCpt whose sort key comes from getCptSNO. Parcelling carries
 * tagID, Name and SNO in that order. isSelected is left out of both the parcel and JSON, so a
 * restored or deserialized tag starts unselected.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ICategoryMenuView;
import ucux.mgr.cpt.ISnoCpt;

public class Tag implements ICategoryMenuView,Parcelable,ISnoCpt
{

	public Tag(long tagID,String Name,int SNO) {
		this.tagID = tagID;
		this.Name= Name;
		this.SNO=SNO;
	}
	public Tag()
	{
		
	}
	/**
	 * getID and getMenuName repeat tagID and Name for the menu interface. They are excluded from
	 * JSON so those values are not written twice.
	 */
	@JSONField(serialize=false)
	@Override
	public long getID() {
		return tagID;
	}
	
	@JSONField(serialize=false)
	@Override
	public String getMenuName() {
		return Name;
	}
	
	@JSONField(serialize=false)
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(tagID);
		dest.writeString(Name);
		dest.writeInt(SNO);
	}
	@JSONField(serialize=false)
	public static final Parcelable.Creator<Tag> CREATOR  = new Creator<Tag>() {

		@Override
		public Tag createFromParcel(Parcel source) {
			// Reads tagID, Name and SNO in the same order writeToParcel writes them. isSelected is
			// not written, so it stays false.
			Tag mAddr=new Tag();
			mAddr.tagID=source.readLong();
			mAddr.Name=source.readString();
			mAddr.SNO=source.readInt();
			return mAddr;
		}

		@Override
		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};
	@JSONField(serialize=false)
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * UI selection state. Its getter is excluded from JSON and it is not parcelled.
	 */
	private boolean isSelected=false;
	private long tagID;
	private String Name;
	private int SNO;
	
	
	
	public long getTagID() {
		return tagID;
	}
	public void setTagID(long tagID) {
		this.tagID = tagID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	@Override
	public int getCptSNO() {
		return SNO;
	}
	public void setSNO(int sNO) {
		SNO = sNO;
	}
	public int getSNO() {
		return SNO;
	}

}
