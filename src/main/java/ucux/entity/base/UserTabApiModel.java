package ucux.entity.base;

import java.util.List;

/**
 * The home tabs the server configures for the signed-in user.
 */
public class UserTabApiModel {

    private List<TabApiModel> Tabs;

    public List<TabApiModel> getTabs() {
        return Tabs;
    }

    public void setTabs(List<TabApiModel> tabs) {
        Tabs = tabs;
    }
}
