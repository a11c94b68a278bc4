package flipboard.util;

import flipboard.model.ConfigService;

/**
 * Told how a service login started from SocialHelper ended: success is whether the user now has
 * an account for the service.
 */
public interface SocialHelper$ServiceLoginObserver {
    void onLoginResult(boolean success, ConfigService service);
}
