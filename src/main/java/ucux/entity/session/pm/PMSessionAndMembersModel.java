/*
 * Pairs a PMSessionResult with a list of PMSMembers, kept by reference as given. This list is
 * separate from the String field named PMSMembers inside PMSessionResult.
 */
package ucux.entity.session.pm;

import java.util.List;

public class PMSessionAndMembersModel {
    public PMSessionResult getPMSession() {
        return PMSession;
    }

    public void setPMSession(PMSessionResult PMSession) {
        this.PMSession = PMSession;
    }

    public List<PMSMembers> getMembers() {
        return Members;
    }

    public void setMembers(List<PMSMembers> members) {
        Members = members;
    }

    private PMSessionResult PMSession;

    private List<PMSMembers> Members;
}
