/*
 * Maps group-search scenes to codes 1 to 8, with Other at -1 as the fallback; toString returns the
 * code as text.
 */
package ucux.enums;

public enum SearchGroupScene {
	Other(-1),
	School(1),      //学校
	Company(2),   //公司
	SchoolAndClass(3),     //学校，班级
	SchoolAndTeacherGroup(4),  //学校，教研组
	StaffGroup(5),	//行政组
	SchoolClasses(6),	//学校，班级 (老，暂不再使用)
	SchoolTeacherGroups(7),	//学校，教研组 (老，暂不再使用)
	SchoolGroups(8);	//学校,行政组等 (老，暂不再使用)

	private int value;
	private SearchGroupScene(int value) {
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
	 * Each code from 1 to 8 maps to its constant, including 6 to 8, whose own comments mark them
	 * as no longer used, so old stored values still decode; anything else, such as 0 or 9, returns
	 * Other.
	 */
	public static SearchGroupScene valueOf(int value) {
		SearchGroupScene retStatus = SearchGroupScene.Other;
		switch (value) {
			case 1:
				retStatus = SearchGroupScene.School;
				break;
			case 2:
				retStatus = SearchGroupScene.Company;
				break;
			case 3:
				retStatus = SearchGroupScene.SchoolAndClass;
				break;
			case 4:
				retStatus = SearchGroupScene.SchoolAndTeacherGroup;
				break;
			case 5:
				retStatus = SearchGroupScene.StaffGroup;
				break;
			case 6:
				retStatus = SearchGroupScene.SchoolClasses;
				break;
			case 7:
				retStatus = SearchGroupScene.SchoolTeacherGroups;
				break;
			case 8:
				retStatus = SearchGroupScene.SchoolGroups;
				break;
		}
		return retStatus;
	}
}
