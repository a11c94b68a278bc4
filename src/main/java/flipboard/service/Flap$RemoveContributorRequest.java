/*
 * Removes a contributor from a magazine. removeContributor stores both ids and the observer, then
 * execute leads to doRequest, which sends them to the curator removeContributor endpoint and
 * passes the result to the observer through Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

class Flap$RemoveContributorRequest extends Flap$FlapRequest {

    private String magazineId;
    private String contributorId;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    Flap$RemoveContributorRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    public final Flap$RemoveContributorRequest removeContributor(final String magazineId, final String contributorId, final Flap$TypedResultObserver<Map<String, Object>> observer) {
        Flap.log.debug("remove contributor %s from %s", new Object[]{contributorId, magazineId});
        this.magazineId = magazineId;
        this.observer = observer;
        this.contributorId = contributorId;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        // The magazine id goes in as target and the contributor id as contributorid. Both are read
        // from fields set in removeContributor, so that call must come first.
        String str = this.flap.buildUrl("/v1/curator/removeContributor", this.user, "target", this.magazineId, "contributorid", this.contributorId);
        Flap.log.debug("flap.removeContributor: url=%s", str);
        Flap.performRequest(this.observer, str);
    }
}
