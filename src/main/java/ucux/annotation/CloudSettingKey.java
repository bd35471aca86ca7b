/*
 * Defines cloud setting key names as string constants; source retention drops the annotation after
 * compilation.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CloudSettingKey {
    String LBHelpLink="LBHelpLink";
    String Copyright="Copyright";
    String HomeTabConfig="HomeTabConfig";

    String PMContactSelect="PMContactSelect";
}
