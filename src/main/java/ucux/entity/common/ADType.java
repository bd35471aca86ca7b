package ucux.entity.common;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds an ad slot code, the numbers of {@link ucux.enums.ADType}.
 */
@IntDef({1, 2, 31, 32, 41, 99})
@Retention(RetentionPolicy.SOURCE)
public @interface ADType {
}
