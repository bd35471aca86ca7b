/*
 * Maps group permission roles to sparse integer codes (1, 2, 20, 22, 24, 31, 32, 40), with Other
 * at -1 for anything unrecognised; toString returns the code as text and getValue returns it as an
 * int.
 */
package ucux.enums;

public enum GroupPer {
	
	Other(-1),						//异常出错
	Member(1),						//普通成员
    Group(2),						//管理员
    GroupStaff(20),					//老師(选修群组内为本班老师资格，其它群组为群行政角色)
    GroupParent(22),				//家长（必修群组内为本班家长资格，其它群组为普通普通资格）
    GradeParent(24),				//本段帐号用于鉴权
    GroupStudent(31),				//学生（仅针对必修群组）
    GradeStudent(32),				//学生（仅针对必修群组）
    OtherGroup(40);					//用于管理群组（院系选修、全校选修）

    private int value;
    private GroupPer(int value) {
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
     * Matches each declared code exactly; gaps such as 21, 23 or 30 and negatives, including -1,
     * fall through to Other. Because the codes are not contiguous, ordinal() cannot stand in for
     * them: GroupStaff has ordinal 3 but code 20.
     */
    public static GroupPer valueOf(int value) {
    	GroupPer retStatus = GroupPer.Other;
        switch (value) {
            case 1:
            	retStatus = GroupPer.Member;
                break;
            case 2:
            	retStatus = GroupPer.Group;
                break;
            case 20:
            	retStatus = GroupPer.GroupStaff;
                break;
            case 22:
            	retStatus = GroupPer.GroupParent;
                break;
            case 24:
            	retStatus = GroupPer.GradeParent;
                break;
            case 31:
            	retStatus = GroupPer.GroupStudent;
                break;
            case 32:
            	retStatus = GroupPer.GradeStudent;
                break;
            case 40:
            	retStatus = GroupPer.OtherGroup;
                break;
        }
        return retStatus;
    }
}
