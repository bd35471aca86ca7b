/*
 * Maps admin levels to the integer codes 0, 1, 2, 4 and 8 and back; toString returns the code as
 * text, so Master prints as "8".
 */
package ucux.enums;

public enum AdminLevel {
	None(0),	// 任何人
	Normal(1),	//普通用户
    Manager(2),	//管理员
    ClassManager(4),	//班管理员
    Master(8);	//创建人

    private int value;
    private AdminLevel(int value) {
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
     * Only exact codes match; any other, such as a combined 3 or a negative number, falls back to
     * None.
     */
    public static AdminLevel valueOf(int value) {
    	AdminLevel retStatus = AdminLevel.None;
        switch (value) {
            case 1:
            	retStatus = AdminLevel.Normal;
                break;
            case 2:
            	retStatus = AdminLevel.Manager;
                break;
            case 4:
            	retStatus = AdminLevel.ClassManager;
                break;
            case 8:
            	retStatus = AdminLevel.Master;
                break;
        }
        return retStatus;
    }
}
