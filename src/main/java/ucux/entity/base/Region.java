/*
 * Describes a region by id, code, name, type byte, parent id and names. It exposes its name and id
 * to ISingleLine as title and primary key. createAllRegion builds a synthetic entry that stands
 * for all regions.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ISingleLine;

public class Region implements ISingleLine{

	private long RID;
	private String code;
	private String name;
	/**
	 * Stored as a single byte; createAllRegion sets it to 1.
	 */
	private byte type;
	private long PRID;
	private String PName;
	private String FName;
	
	public long getRID() {
		return RID;
	}
	public void setRID(long rID) {
		RID = rID;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public long getPRID() {
		return PRID;
	}
	public void setPRID(long pRID) {
		PRID = pRID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	
	@Override
	public String getTitle() {
		return name;
	}
	@Override
	public long getPrimaryKey() {
		return RID;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String PName) {
		this.PName = PName;
	}
	/**
	 * Returns a new instance on each call, with RID and PRID 0, type 1, the same fixed text as
	 * name and FName, and an empty PName.
	 */
	@JSONField(serialize = false)
	public static Region createAllRegion(){
		Region region = new Region();
		region.setType((byte)1);
		region.setName("全部");
		region.setRID(0);
		region.setFName("全部");
		region.setPRID(0);
		region.setPName("");
		return region;
	}
}
