/*
 * Accepts a contributor invite: acceptInvite records the target, the invite token and the
 * observer, then executes, and doRequest turns them into target and inviteToken query parameters
 * before handing the call and JSON handling to Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$AcceptContributorInviteRequest extends Flap$FlapRequest {
    private String target;
    private String inviteToken;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    public Flap$AcceptContributorInviteRequest(Flap flap, User user) {
        super(user);
        this.flap = flap;
    }

    public final Flap$AcceptContributorInviteRequest acceptInvite(String target, String inviteToken, Flap$TypedResultObserver<Map<String, Object>> observer) {
        Flap.log.debug("accept contributor invite to %s", target);
        this.target = target;
        this.observer = observer;
        this.inviteToken = inviteToken;

        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String url = flap.buildUrl("/v1/curator/acceptContributorInvite", user, "target", target, "inviteToken", inviteToken);
        // the query carries the invite token, so only the path is logged
        Flap.log.debug("flap.acceptContributorInvite: url=%s", url.substring(0, url.indexOf('?')));

        Flap.performRequest(observer, url);
    }
}
