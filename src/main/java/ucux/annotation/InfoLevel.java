package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Level of a notice: normal, important or urgent.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InfoLevel {
    int Normal = 0;
    int Important = 1;    //重要
    int Urgent = 2;       //紧急
}
