/*
 * Converts group-creation scenes to and from integer codes 1 to 4, with Other at -1 as the
 * fallback; toString returns the code as text.
 */
package ucux.enums;

public enum  CreateGroupScene {
    Other(-1),
    Class(1),      //创建班级
    TeacherGroup(2),   //创建教研组
    StaffGroup(3),     //创建行政组
    SocialGroup(4);     //创建普通组

    private int value;
    private CreateGroupScene(int value) {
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
     * Codes outside 1 to 4, including -1 itself and 0, return Other because it is the starting
     * value.
     */
    public static CreateGroupScene valueOf(int value) {
        CreateGroupScene retStatus = CreateGroupScene.Other;
        switch (value) {
            case 1:
                retStatus = CreateGroupScene.Class;
                break;
            case 2:
                retStatus = CreateGroupScene.TeacherGroup;
                break;
            case 3:
                retStatus = CreateGroupScene.StaffGroup;
                break;
            case 4:
                retStatus = CreateGroupScene.SocialGroup;
                break;
        }
        return retStatus;
    }
}
