/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package ms.tool;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private StringUtil() {
    }
}
