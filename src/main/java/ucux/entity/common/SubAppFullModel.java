/*
 * Bundles four lists into one response: user, group and discovery sub-apps plus extension plugins.
 * Each list is a plain field with a getter and setter and stays null until it is set.
 */
package ucux.entity.common;

import java.util.List;

//包括用户子应用、群组子应用、发现模块子应用与扩展插件
public class SubAppFullModel {
    /**
     * Package-private, so code in the same package can reach these lists without going through the
     * getters.
     */
    List<SubApp> UserSubApps;

    public List<SubApp> getUserSubApps() {
        return UserSubApps;
    }

    public void setUserSubApps(List<SubApp> userSubApps) {
        UserSubApps = userSubApps;
    }

    //群子应用
    List<SubApp> GrpSubApps;

    public List<SubApp> getGrpSubApps() {
        return GrpSubApps;
    }

    public void setGrpSubApps(List<SubApp> grpSubApps) {
        GrpSubApps = grpSubApps;
    }

    //发现子应用
    List<SubApp> FoundSubApps;

    public List<SubApp> getFoundSubApps() {
        return FoundSubApps;
    }

    public void setFoundSubApps(List<SubApp> foundSubApps) {
        FoundSubApps = foundSubApps;
    }

    //扩展插件
    List<ExtPlugin> ExtPlugins;

    public List<ExtPlugin> getExtPlugins() {
        return ExtPlugins;
    }

    public void setExtPlugins(List<ExtPlugin> extPlugins) {
        ExtPlugins = extPlugins;
    }
}
