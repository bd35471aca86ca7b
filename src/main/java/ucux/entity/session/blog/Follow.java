/*
 * Holds one followed entry: a user, a pinyin-like key PY, a room id and a status, plus a transient
 * isExcuting flag for in-progress actions. Comparisons use FollowID. getPYCode and getFirstChar
 * never return an empty value. When PY is null or empty they return a single space, so grouping
 * code always gets one character.
 */
package ucux.entity.session.blog;

import android.text.TextUtils;

import ucux.impl.IDComparator;

public class Follow implements IDComparator
{
	
	/**
	 * isExcuting is not set by the constructor and defaults to false.
	 */
	public boolean isExcuting() {
		return isExcuting;
	}

	public void setExcuting(boolean isExcuting) {
		this.isExcuting = isExcuting;
	}

	public Follow(long followID, long uID, String uName, String uPic, String pY,
			long roomID, int status) {
		super();
		FollowID = followID;
		UID = uID;
		UName = uName;
		UPic = uPic;
		PY = pY;
		this.roomID = roomID;
		this.status = status;
	}


	public Follow() {
		super();
	}

	public long getComparatorID() {
		return this.FollowID;
	}
	
	public String getPYCode(){
		
		return TextUtils.isEmpty(PY) ?" ":PY;	
	}
	
	public String getFirstChar(){
		
		// Takes the first character of PY. For example, PY "zhang" gives "z", and a null PY gives
		// " ".
		return TextUtils.isEmpty(PY) ? " ": PY.substring(0, 1);
	}

	public long getFollowID() {
		return FollowID;
	}

	public void setFollowID(long followID) {
		FollowID = followID;
	}

	public long getUID() {
		return UID;
	}

	public void setUID(long uID) {
		UID = uID;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

	public String getUPic() {
		return UPic;
	}

	public void setUPic(String uPic) {
		UPic = uPic;
	}

	public String getPY() {
		return PY;
	}

	public void setPY(String pY) {
		PY = pY;
	}

	public long getRoomID() {
		return roomID;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private long FollowID;
	private long UID;
	private String UName;
	private String UPic;
	private String PY;
	private long roomID;
	private int status;
	private boolean isExcuting;
}
