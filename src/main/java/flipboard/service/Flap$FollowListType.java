package flipboard.service;

/**
 * The user lists Flap$FollowListRequest can fetch, with the API path of each.
 */
public enum Flap$FollowListType {
    FOLLOWERS("/v1/social/followers"),
    SUGGESTED_FOLLOWERS("/v1/social/suggestedFollowers"),
    SUGGESTED_FOLLOWERS_FROM_EMAIL("/v1/social/suggestedFollowersFromEmail");

    public final String endpoint;

    Flap$FollowListType(String endpoint) {
        this.endpoint = endpoint;
    }
}
