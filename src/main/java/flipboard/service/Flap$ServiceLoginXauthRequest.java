package flipboard.service;

import flipboard.model.ConfigService;

/**
 * Signs in to a service with its user name and password (xAuth) instead of its web login page.
 */
public class Flap$ServiceLoginXauthRequest extends Flap$AccountRequest {
    final ConfigService service;
    String username;
    String password;

    public Flap$ServiceLoginXauthRequest(Flap flap, User user, ConfigService service) {
        super(flap, user);
        this.service = service;
    }

    public final Flap$ServiceLoginXauthRequest login(String username, String password, Flap$AccountRequestObserver observer) {
        this.observer = observer;
        this.username = username;
        this.password = password;
        execute();
        return this;
    }

    @Override
    protected final String buildUrl() {
        return flap.buildUrl("/v1/users/xauthLogin", user, "service", service.id, "username", username, "password", password);
    }
}
