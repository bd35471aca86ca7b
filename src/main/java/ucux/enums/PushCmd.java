/*
 * Maps push command codes to constants and back. The codes fall in bands: 0 to 22, then blocks
 * starting at 1001, 2001, 5001, 6001, 7001, 8001, 9001 and 10001. valueOf turns an incoming code
 * into a constant and returns None for any code it does not list, and getPushCmd is a second name
 * for the same lookup.
 */
package ucux.enums;

public enum PushCmd {

	None(0),
	NewFriendNotify(1),
	GetUserFriend(2),
	FriendRequestNotify(3),
	FriendRejectNotify(4),
	BeFriend(5),
	GetUserRequests(6),
	LogOff(7),
	GetUpdateVers(8),
	ShowTips(9),
	ClearPM(10),
	ClearMP(11),
	ClearImg(12),
	ClearAll(13),
	GotoUpdate(14),
	ReLogin(15),
	RefreshContact(16),
	GetCustomSD(17),
	SetAppLogStatus(18),
	UploadAppLog(19),
	SysMsg(20),
	RefreshHomeWebPage(22),
	/**
	 * Codes jump from 22 to 1001 here, so the reverse lookup has to list each code explicitly;
	 * ordinal positions bear no relation to the numbers.
	 */
	GetGroup(1001),
	GetGroups(1002),
	GetMember(1003),
	GetMembers(1004),
	UserMemberChg(1005),
	NewMemberNotify(1006),
	UserInfoPerChg(1007),
	GrpRequestPass(1008),
	GetGroupFuncs(1009),
	CloudSDMsg(1010),
	CloudSDChg(1011),
	GetUserSubApps(2001),
	GetGrpSubApps(2002),
	GetFoundSubApps(2003),
	GetExtPlugins(2004),
	ShowSubAppTipNew(2005),
	GetGrpSubAppsByGID(2006),
	GetAllSubApps(2007),
	GetSubAppDetlInfo(2011),
	RefreshAD(2101),
	GetAD(2102),
	UploadAlbumPhotos(2301),
	UploadGroupFiles(2401),
	RefreshTabs(2501),
	GetInfo(5001),
	DelInfo(5002),
	AddComm(5003),
	DelComm(5004),
	GetRoom(6001),
	GetFBlogComment(6002),
	RoomApplyPass(6003),
	GetRoomMainTopic(6004),
	GetPMSession(7001),
	GetPMSMembers(7002),
	RemovePMSMembers(7003),
	RemovePMSession(7004),
	PMSApplyPass(7005),
	GetMP(8001),
	GetMPAccount(8002),
	GetMPAccountSD(8003),
	RefreshMPAccount(8004),
	ChatStatusChg(9001),
	GetGBlogComment(10001),
	GetGMainTopic(10002),
	// Kinds the single executor names but the server's codes do not carry; valueOf never yields them.
	HxClearMsg(-1),
	FriendAcceptNotify(-2);

	private int value;

	/**
	 * Because toString is not overridden, string conversion gives the constant name (GetGroup),
	 * and getValue is the only way to read the numeric code (1001).
	 */
	public int getValue() {
		return value;
	}

	private PushCmd(int value) {
		this.value = value;
	}

	/**
	 * Delegates straight to valueOf(int), so it shares that method's fallback to None.
	 */
	public static PushCmd getPushCmd(int value) {
		return valueOf(value);
	}

	/**
	 * Unmatched codes return None, including 0 itself. Several declared constants have no case
	 * here: SysMsg (20), RefreshHomeWebPage (22), GetAllSubApps (2007), GetSubAppDetlInfo (2011)
	 * and RefreshTabs (2501) all come back as None. For example, valueOf(2006) returns
	 * GetGrpSubAppsByGID, but valueOf(2007) returns None. A new constant needs a matching case
	 * here before a code can produce it.
	 */
	public static PushCmd valueOf(int value) {
		PushCmd retC = PushCmd.None;
		switch (value) {
		case 1:
			retC = PushCmd.NewFriendNotify;
			break;
		case 2:
			retC = PushCmd.GetUserFriend;
			break;
		case 3:
			retC = PushCmd.FriendRequestNotify;
			break;
		case 4:
			retC = PushCmd.FriendRejectNotify;
			break;
		case 5:
			retC = PushCmd.BeFriend;
			break;
		case 6:
			retC = PushCmd.GetUserRequests;
			break;
		case 7:
			retC = PushCmd.LogOff;
			break;
		case 8:
			retC = PushCmd.GetUpdateVers;
			break;
		case 9:
			retC = PushCmd.ShowTips;
			break;
		case 10:
			retC = PushCmd.ClearPM;
			break;
		case 11:
			retC = PushCmd.ClearMP;
			break;
		case 12:
			retC = PushCmd.ClearImg;
			break;
		case 13:
			retC = PushCmd.ClearAll;
			break;
		case 14:
			retC = PushCmd.GotoUpdate;
			break;
		case 15:
			retC = PushCmd.ReLogin;
			break;
		case 16:
			retC = PushCmd.RefreshContact;
			break;
		case 17:
			retC = PushCmd.GetCustomSD;
			break;
		case 18:
			retC = PushCmd.SetAppLogStatus;
			break;
		case 19:
			retC = PushCmd.UploadAppLog;
			break;
		case 1001:
			retC = PushCmd.GetGroup;
			break;
		case 1002:
			retC = PushCmd.GetGroups;
			break;
		case 1003:
			retC = PushCmd.GetMember;
			break;
		case 1004:
			retC = PushCmd.GetMembers;
			break;
		case 1005:
			retC = PushCmd.UserMemberChg;
			break;
		case 1006:
			retC = PushCmd.NewMemberNotify;
			break;
		case 1007:
			retC = PushCmd.UserInfoPerChg;
			break;
		case 1008:
			retC = PushCmd.GrpRequestPass;
			break;
		case 1009:
			retC = PushCmd.GetGroupFuncs;
			break;
		case 1010:
			retC = PushCmd.CloudSDMsg;
			break;
		case 1011:
			retC = PushCmd.CloudSDChg;
			break;
		case 2001:
			retC = PushCmd.GetUserSubApps;
			break;
		case 2002:
			retC = PushCmd.GetGrpSubApps;
			break;
		case 2003:
			retC = PushCmd.GetFoundSubApps;
			break;
		case 2004:
			retC = PushCmd.GetExtPlugins;
			break;
		case 2005:
			retC = PushCmd.ShowSubAppTipNew;
			break;
		case 2006:
			retC = PushCmd.GetGrpSubAppsByGID;
			break;
		case 2101:
			retC = PushCmd.RefreshAD;
			break;
		case 2102:
			retC = PushCmd.GetAD;
			break;
		case 2301:
			retC = PushCmd.UploadAlbumPhotos;
			break;
		case 2401:
			retC = PushCmd.UploadGroupFiles;
			break;
		case 5001:
			retC = PushCmd.GetInfo;
			break;
		case 5002:
			retC = PushCmd.DelInfo;
			break;
		case 5003:
			retC = PushCmd.AddComm;
			break;
		case 5004:
			retC = PushCmd.DelComm;
			break;
		case 6001:
			retC = PushCmd.GetRoom;
			break;
		case 6002:
			retC = PushCmd.GetFBlogComment;
			break;
		case 6003:
			retC = PushCmd.RoomApplyPass;
			break;
		case 6004:
			retC = PushCmd.GetRoomMainTopic;
			break;
		case 7001:
			retC = PushCmd.GetPMSession;
			break;
		case 7002:
			retC = PushCmd.GetPMSMembers;
			break;
		case 7003:
			retC = PushCmd.RemovePMSMembers;
			break;
		case 7004:
			retC = PushCmd.RemovePMSession;
			break;
		case 7005:
			retC = PushCmd.PMSApplyPass;
			break;
		case 8001:
			retC = PushCmd.GetMP;
			break;
		case 8002:
			retC = PushCmd.GetMPAccount;
			break;
		case 8003:
			retC = PushCmd.GetMPAccountSD;
			break;
		case 8004:
			retC = PushCmd.RefreshMPAccount;
			break;
		case 9001:
			retC = PushCmd.ChatStatusChg;
			break;
		case 10001:
			retC = PushCmd.GetGBlogComment;
			break;
		case 10002:
			retC = PushCmd.GetGMainTopic;
			break;
		default:
			retC = PushCmd.None;
		}
		return retC;

	}

}
