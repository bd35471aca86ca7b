/*
 * Maps room follow policies to codes 0 to 3, with Other at -1 as the fallback, and supplies a
 * Chinese display label for each policy; toString returns the code as text.
 */
package ucux.enums;

public enum RoomFollowPolicyType {
	
	Other(-1),			//其它、异常
	ByAdmPermit(0),
	NeverAllowed(1),
    ByInvCode(2),
    AutoAllowed(3);

    private int value;

    private RoomFollowPolicyType(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    public int getValue() {
        return this.value;
    }
    
    /**
     * Labels the argument, not the receiver, so it can be called on any constant; Other and any
     * unlisted case give the empty string, and a null argument makes the enum switch throw
     * NullPointerException.
     */
    public String getText(RoomFollowPolicyType policyType) {
        String text = "";
        switch (policyType) {
            case ByAdmPermit:
            	text = "管理员审核";
                break;
            case NeverAllowed:
            	text = "管理员手动添加";
                break;
            case ByInvCode:
                text = "邀请码加入";
                break;
            case AutoAllowed:
                text = "自动加入";
                break;
            case Other:
            default:
            	break;
        }
        return text;
    }

    /**
     * Codes outside 0 to 3, including -1, return Other through the starting value.
     */
    public static RoomFollowPolicyType valueOf(int value) {
    	RoomFollowPolicyType retStatus = RoomFollowPolicyType.Other;
        switch (value) {
            case 0:
            	retStatus = RoomFollowPolicyType.ByAdmPermit;
                break;
            case 1:
            	retStatus = RoomFollowPolicyType.NeverAllowed;
                break;
            case 2:
            	retStatus = RoomFollowPolicyType.ByInvCode;
                break;
            case 3:
            	retStatus = RoomFollowPolicyType.AutoAllowed;
                break;
        }
        return retStatus;
    }

}
