package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.UserService;

/**
 * One service account linked to the user, stored as a row of the accounts table: the service's
 * description of the account and the app's own data about it.
 */
public class Account {
    /**
     * The row id, or -1 before the account is stored.
     */
    public int id = -1;
    public UserService userInfo;
    public Account$Meta meta;
    public final ConfigService configService;

    public Account(UserService userInfo) {
        this(userInfo, false);
    }

    /**
     * readLater accounts come from the user's read-later services, and take their config from
     * those.
     */
    public Account(UserService userInfo, boolean readLater) {
        this.userInfo = userInfo;
        this.meta = new Account$Meta();
        this.configService = findConfigService(userInfo.service, readLater);
    }

    /**
     * Reads the current row of an accounts query. Rows written before the descriptor column
     * existed are rebuilt from the single columns.
     */
    public Account(DatabaseHandler row) {
        id = row.getInt("id");
        byte[] descriptor = row.getBlob("descriptor");
        if (descriptor != null) {
            userInfo = JsonSerializationWrapper.fromJsonBytes(descriptor, UserService.class);
        }
        if (userInfo == null) {
            userInfo = new UserService();
            userInfo.service = row.getString("service");
            userInfo.userid = row.getString("serviceId");
            userInfo.name = row.getString("name");
            userInfo.screenname = row.getString("screenName");
            userInfo.email = row.getString("email");
            userInfo.setProfileImage(row.getString("image"));
        }
        byte[] metaData = row.getBlob("metaData");
        if (metaData != null) {
            meta = JsonSerializationWrapper.fromJsonBytes(metaData, Account$Meta.class);
        }
        if (meta == null) {
            meta = new Account$Meta();
        }
        configService = findConfigService(userInfo.service, false);
    }

    private static ConfigService findConfigService(String service, boolean readLater) {
        FlipboardManager manager = FlipboardManager.instance;
        if (readLater) {
            for (ConfigService readLaterService : manager.readLaterServices) {
                if (readLaterService.id != null && readLaterService.id.equals(service)) {
                    return readLaterService;
                }
            }
        }
        return manager.getConfigService(service);
    }

    /**
     * The key of the account in User.accounts, "service:userid".
     */
    public final String getKey() {
        return userInfo.service + ":" + userInfo.userid;
    }

    public final String getService() {
        return userInfo.service;
    }

    public final String getName() {
        return userInfo.name;
    }

    public final String getIcon() {
        return userInfo.getProfileImage();
    }

    public final boolean isUser(String service, String userid) {
        return service != null && service.equals(userInfo.service) && userid != null && userid.equals(userInfo.userid);
    }

    /**
     * Any subscription level, "none" included, means the service knows a subscription state.
     */
    public final boolean hasSubscription() {
        return userInfo.subscriptionLevel != null;
    }

    /**
     * A subscription that grants access to the content.
     */
    public final boolean isEntitled() {
        return hasSubscription() && !userInfo.subscriptionLevel.equals("none");
    }

    /**
     * Services with subscriptions put their content behind a paywall.
     */
    public static boolean hasPaywall(String service) {
        ConfigService configService = FlipboardManager.instance.getConfigService(service);
        return configService.fromServer && configService.isSubscriptionService;
    }

    /**
     * Stores a change of meta.
     */
    public final void save() {
        meta.modified = true;
        FlipboardManager.instance.user.addAccount(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && JsonSerializationWrapper.toJson(userInfo).equals(JsonSerializationWrapper.toJson(((Account) o).userInfo));
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "Account[" + getKey() + ", id=" + id + "]";
    }
}
