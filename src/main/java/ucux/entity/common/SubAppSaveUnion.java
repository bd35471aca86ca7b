package ucux.entity.common;

import java.util.List;

/**
 * The body that saves the user's app categories and the apps in them in one request.
 */
public class SubAppSaveUnion {

    public List<SubAppCategory> Catgs;

    public List<SubApp> SubApps;

    public SubAppSaveUnion(List<SubAppCategory> catgs, List<SubApp> subApps) {
        Catgs = catgs;
        SubApps = subApps;
    }
}
