/*
 * Maps session states to codes 0, -2, -3, -11 and -12, where every state other than Normal is
 * negative; toString returns the code as text.
 */
package ucux.enums;

public enum PMSStatus {
    Normal(0),	//正常
    Close(-2),	//已失效
	AllForbid(-3),	//全成员禁言时的状态
	InMyBlackList(-11),	//自己被拉黑了
	InHisBlackList(-12);	//自己正在拉黑

    private int value;
    private PMSStatus(int value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
    public int getValue(){
		return this.value;
	}
    /**
     * Normal is both the starting value and the answer for 0, so any unmatched code, such as -1 or
     * 5, is reported as Normal rather than as an error.
     */
    public static PMSStatus valueOf(int value) {
    	PMSStatus retStatus = PMSStatus.Normal;
        switch (value) {
            case -2:
            	retStatus = PMSStatus.Close;
                break;
            case -3:
            	retStatus = PMSStatus.AllForbid;
                break;
            case 0:
            	retStatus = PMSStatus.Normal;
                break;
            case -11:
            	retStatus = PMSStatus.InMyBlackList;
                break;
            case -12:
            	retStatus = PMSStatus.InHisBlackList;
                break;
        }
        return retStatus;
    }
}
