package flipboard.service;

/**
 * Changes the profile of the signed-in flipboard account; the reply is the updated UserInfo.
 */
public class Flap$UpdateAccountRequest extends Flap$AccountRequest {
    public String name;
    public String imageUrl;
    public String description;
    public String username;

    public Flap$UpdateAccountRequest(Flap flap, User user) {
        super(flap, user);
    }

    @Override
    protected final String buildUrl() {
        return flap.buildUrl("/v1/flipboard/updateAccount", user, "realName", name, "image", imageUrl, "description", description, "username", username);
    }
}
