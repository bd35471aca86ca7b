package ucux.impl;

import org.jetbrains.annotations.Nullable;

/**
 * A menu row of the menu display screens, grouped by GSno and ordered by Sno.
 */
public interface MenuDisplay {
    int getMenuDisplayDefaultIcon();

    @Nullable
    String getMenuDisplayIcon();

    @Nullable
    String getMenuDisplayName();

    int getMenuDisplayGSno();

    int getMenuDisplaySno();

    String getMenuDisplayDesc();

    @Nullable
    String getMenuDisplayExtraDesc();
}
