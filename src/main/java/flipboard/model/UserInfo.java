package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;
import java.util.Map;

/**
 * Reply of the user-info and account calls, and the user carried by a "userMetadata" item of the
 * feed stream. Account replies may wrap the user in a nested userInfo; get() unwraps it.
 */
public class UserInfo extends JsonSerializable {
    public boolean success;
    public int errorcode;
    public String errormessage;
    public String displaymessage;

    public UserInfo userInfo;

    public int userid;
    public boolean hasToc;
    public boolean privateProfile;
    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public List<Magazine> magazines;
    public Map<String, Object> experiments;
    /** State blobs sent along with the user; the first one is the user's synced state. */
    public List<UserState.State> states;
    public StateRevisions stateRevisions;
    /** The key is "userState" but it holds the user's statistics. */
    public UserStatistics userState;

    /**
     * Revision numbers of the server-side states by type, sent as strings.
     */
    public static class StateRevisions extends JsonSerializable {
        public String user;
    }

    /**
     * The nested userInfo when there is one, otherwise this object.
     */
    public UserInfo get() {
        return userInfo != null ? userInfo : this;
    }

    /**
     * True when the reply carries no services, magazines or states to apply.
     */
    public boolean empty() {
        return myServices == null && myReadLaterServices == null && magazines == null
                && (states == null || states.isEmpty());
    }
}
