/*
 * Maps scenes to codes 1 to 9, 13, 99 and 100, with UXOther (9) as the fallback for any code not
 * listed.
 */
package ucux.enums;

public enum Scence {

	Info(1), 			// 交流
	PM(2), 				// 奖励
	Fblog(3), 			// 状态
	MP(4), 				// 公众号
	Base(5), 			// 基础（教室、法规条约、规章制度、表单模板）
	Album(6), 			// 相册
	FileShare(7), 		// 文件共享
	Course(8), 			// 课程
	UXOther(9), 		// 语互项目其它入口（如：活动报名、欠费查询、预定系统等）
	DNSce(13), 			// 点滴
	OpenApi(99), 		// 开放平台
	Log(100); 			// 日志

	private int value;

	/**
	 * toString is not overridden, so printing a constant gives its name, for example Album, and
	 * getValue is needed to obtain its code, 6.
	 */
	public int getValue() {
		return value;
	}

	private Scence(int value) {
		this.value = value;
	}

	/**
	 * Code 9 has no case but still returns UXOther as the starting value; so does any unknown
	 * code, such as 10 or 0.
	 */
	public static Scence valueOf(int value) {
		Scence retScene = Scence.UXOther;
		switch (value) {
		case 1:
			retScene = Scence.Info;
			break;
		case 2:
			retScene = Scence.PM;
			break;
		case 3:
			retScene = Scence.Fblog;
			break;
		case 4:
			retScene = Scence.MP;
			break;
		case 5:
			retScene = Scence.Base;
			break;
		case 6:
			retScene = Scence.Album;
			break;
		case 7:
			retScene = Scence.FileShare;
			break;
		case 8:
			retScene = Scence.Course;
			break;
		case 13:
			retScene = Scence.DNSce;
			break;
		case 99:
			retScene = Scence.OpenApi;
			break;
		case 100:
			retScene = Scence.Log;
			break;
		}
		return retScene;
	}
}
