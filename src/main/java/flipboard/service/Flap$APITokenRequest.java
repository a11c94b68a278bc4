/*
 * Requests an API token for a client id: fetchApiToken stores the client id and observer, then
 * executes, and doRequest builds the token URL for the user and hands it to the shared
 * Flap.performRequest, which parses the JSON map and reports to the observer.
 */
package flipboard.service;

import java.util.Map;

class Flap$APITokenRequest extends Flap$FlapRequest {
    String clientId;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    Flap$APITokenRequest(Flap flap, User user) {
        super(user);
        this.flap = flap;
    }

    public final Flap$APITokenRequest fetchApiToken(String clientId, Flap$TypedResultObserver<Map<String, Object>> observer) {
        Flap.log.info("requesting api token");
        this.clientId = clientId;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String url = flap.buildUrl("/v1/users/getApiToken", user, "client_id", clientId);
        Flap.log.debug("flap.geAPIToken: url=%s", url);

        Flap.performRequest(observer, url);
    }
}
