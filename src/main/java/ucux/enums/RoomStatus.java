/*
 * Maps room review states to codes -2 to 1, with Other at -404 for anything else; toString returns
 * the code as text.
 */
package ucux.enums;

public enum RoomStatus {
	
	Other(-404),			//其它、异常
	Close(-2),				//关闭
    NotApproved(-1),		//未审核
    WaitApproved(0),		//待审核
    Approved(1);			//已审核
	
    private int value;

    private RoomStatus(int value) {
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
     * Any code outside -2 to 1, such as 2 or -404 itself, returns Other because it is the starting
     * value.
     */
    public static RoomStatus valueOf(int value) {
    	RoomStatus retStatus = RoomStatus.Other;
        switch (value) {
            case -2:
            	retStatus = RoomStatus.Close;
                break;
            case -1:
            	retStatus = RoomStatus.NotApproved;
                break;
            case 0:
            	retStatus = RoomStatus.WaitApproved;
                break;
            case 1:
            	retStatus = RoomStatus.Approved;
                break;
        }
        return retStatus;
    }

}
