/*
 * Wraps a list of MPApiMenu. The setter keeps the caller's list object itself, so later changes to
 * that list show through getMenus.
 */
package ucux.entity.session.pm;

import java.util.List;

import ucux.entity.session.mp.MPApiMenu;

public class MPApiMenuList {
    private List<MPApiMenu> Menus;

    public List<MPApiMenu> getMenus() {
        return Menus;
    }

    public void setMenus(List<MPApiMenu> menus) {
        Menus = menus;
    }
}
