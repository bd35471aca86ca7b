/*
 * Holds one praise record: who gave it, when, in which group, and against which BID and BUID. Its
 * date feeds the DateComparator contract, and isAsc returns true, the opposite of Comment. The
 * full constructor leaves Scence at 0, so callers must use setScence when that value matters. UID
 * is public while the other fields are private, so it can also be set directly.
 */
package ucux.entity.session;

import java.util.Date;

import ucux.impl.DateComparator;

public class Praise implements DateComparator {

	public int getScence() {
		return Scence;
	}

	public void setScence(int scence) {
		Scence = scence;
	}

	private int Scence;

	public Praise(long praiseID, long appID, long BID, long BUID, long UID,
			String UName, String UPic, Date date, long GID) {
		super();
		this.praiseID = praiseID;
		this.appID = appID;
		this.BID = BID;
		this.BUID = BUID;
		this.UID = UID;
		this.UName = UName;
		this.UPic = UPic;
		this.date = date;
		this.GID = GID;
	}

	public Praise() {
		super();
	}

	/**
	 * Returns true, so this type reports ascending order to the date comparator, unlike Comment.
	 */
	public boolean isAsc() {
		return true;
	}

	public long getPraiseID() {
		return praiseID;
	}

	public void setPraiseID(long praiseID) {
		this.praiseID = praiseID;
	}

	public long getAppID() {
		return appID;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

	public long getBID() {
		return BID;
	}

	public void setBID(long bID) {
		BID = bID;
	}

	public long getBUID() {
		return BUID;
	}

	public void setBUID(long bUID) {
		BUID = bUID;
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getGID() {
		return GID;
	}

	public void setGID(long gID) {
		GID = gID;
	}

	private long praiseID;
	private long appID;
	private long BID;
	private long BUID;
	public long UID;
	private String UName;
	private String UPic;
	private Date date;
	private long GID;
}
