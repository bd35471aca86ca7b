/*
 * Maps receipt states of an info item to codes -1, 0, 1 and 2; toString returns the code as text.
 */
package ucux.enums;

public enum InfoRecStatus {
	
	All(0),			//所有人
	UnReceived(-1),	//未接收确收
	Received(1),	//接收未签收
	Signed(2);		//已接收签收

    private int value;
    private InfoRecStatus(int value) {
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
     * All (0) is the fallback, so an unknown code such as 3 reads as All rather than failing.
     */
    public static InfoRecStatus valueOf(int value) {
    	InfoRecStatus retStatus = InfoRecStatus.All;
        switch (value) {
            case -1:
            	retStatus = InfoRecStatus.UnReceived;
                break;
            case 1:
            	retStatus = InfoRecStatus.Received;
                break;
            case 2:
            	retStatus = InfoRecStatus.Signed;
                break;
        }
        return retStatus;
    }
}
