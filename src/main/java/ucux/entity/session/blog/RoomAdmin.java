/*
 * Holds one admin entry parsed from a room's admins JSON. isCreator is true only when level equals
 * 2, and Room.isAdmin reports that value in its second slot.
 */
package ucux.entity.session.blog;

public class RoomAdmin {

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isCreator() {

		return this.level == 2;
	}

	private long UID;
	private String UName;
	private String UPic;
	private int level;
}
