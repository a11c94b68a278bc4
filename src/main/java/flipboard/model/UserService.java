package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;
import java.util.Map;

/**
 * One service account of the user as the server describes it (UserInfo.myServices and
 * myReadLaterServices).
 */
public class UserService extends JsonSerializable {
    public String service;
    public String userid;
    public String remoteid;
    public String name;
    public String screenname;
    public String description;
    public String email;
    public boolean confirmedEmail;
    /** Seconds since the epoch. */
    public long createdTime;
    public String subscriptionLevel;
    public boolean allowedToSubscribe;
    /** Web cookies of the service, by name; null when it has none. */
    public Map<String, String> cookies;
    public FeedSectionLink profileSection;
    public List<WebLink> links;
    private String profileImageURL;

    /**
     * A web page of the service, offered as a menu entry.
     */
    public static class WebLink extends JsonSerializable {
        public String title;
        public String url;
    }

    public String getProfileImage() {
        return profileImageURL;
    }

    public void setProfileImage(String url) {
        profileImageURL = url;
    }
}
