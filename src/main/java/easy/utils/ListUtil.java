/*
 * Tells whether a collection is null or has no elements.
 */
package easy.utils;

import java.util.Collection;

public class ListUtil {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    private ListUtil() {
    }
}
