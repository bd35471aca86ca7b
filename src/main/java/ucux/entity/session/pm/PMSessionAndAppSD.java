/*
 * Pairs one PMSessionResult with one AppSD, and each is null until set. The field AppSD shares its
 * type's name, which Java tells apart by context.
 */
package ucux.entity.session.pm;

import ucux.entity.session.sd.AppSD;

public class PMSessionAndAppSD {
    public PMSessionResult getPMSession() {
        return PMSession;
    }

    public void setPMSession(PMSessionResult PMSession) {
        this.PMSession = PMSession;
    }

    public AppSD getAppSD() {
        return AppSD;
    }

    public void setAppSD(AppSD appSD) {
        AppSD = appSD;
    }

    private PMSessionResult PMSession;

    private AppSD AppSD;
}
