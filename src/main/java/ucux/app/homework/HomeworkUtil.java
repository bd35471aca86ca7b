package ucux.app.homework;

/**
 * 作业工具类
 */
public class HomeworkUtil {
    /**
     * 能否采纳
     *
     * @param state 做答情况
     * @return true：可以采纳
     */
    public static boolean adoptable(int state) {
        // A state is adoptable only if it is 2, 3, 5 or 6. Any other value, including unknown
        // ones, returns false.
        return (state == 2
                || state == 3
                || state == 5
                || state == 6);
    }

    /**
     * 能否打回
     *
     * @param state 做答情况
     * @return true：可以打回
     */
    public static boolean refusable(int state) {
        // Refusal is allowed only in states 2 and 3, which is a subset of the adoptable states.
        return (state == 2
                || state == 3);
    }

    /**
     * 1000*60*60*24*3 = 259,200,000 ms, which is three days and still fits in an int before
     * widening to long.
     */
    private static final long DATA_OF_3 = 1000 * 60 * 60 * 24 * 3;

    /**
     * 能否申诉
     *
     * @param state      做答情况
     * @param answertime 做答时间
     * @return true：可以申诉
     */
    public static boolean reportable(int state, long answertime) {
        // 状态4时，申诉窗口为做答时间起3天内
        return (state == 2
                || state == 3
                || (state == 4
                && (System.currentTimeMillis() - answertime < DATA_OF_3)));

    }

    /**
     * 能否追问
     *
     * @param state 做答情况
     * @return true：可以追问
     */
    public static boolean appendAskable(int state) {
        // Follow-up questions use the same states as refusal (2 and 3).
        return (state == 2
                || state == 3);
    }
}
