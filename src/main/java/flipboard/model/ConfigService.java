package flipboard.model;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * One service of services.json: what it can do, the words it uses for sharing, its metering and
 * paywall pages, and the size of its login page on tablets. The wording methods return null when
 * the service has no such wording.
 */
public class ConfigService extends ContentDrawerListItemBase implements Cloneable {
    public String id;
    public String icon64URL;
    public String tocServiceTileColor; // hex, without "#"
    public boolean showSignIn;
    public String authenticationMode;
    public String subsectionMethodName;
    public boolean canCompose;
    public boolean supportsShareTargets;
    public boolean supportsMultipleSelectedShareTargets;
    public boolean defaultShareTextEnabled;
    public boolean newestCommentsFirst;
    public List<String> androidShareAppPackageName;
    public String flipboardCompanyAccountUserId;

    public int loginPageTabletPortraitWidth;
    public int loginPageTabletPortraitHeight;
    public int loginPageTabletLandscapeWidth;
    public int loginPageTabletLandscapeHeight;

    public boolean isSubscriptionService;
    public String stateNonAuthenticatedHTML;
    public String meteringTimeUnit; // "day", "week" or "month"
    public int meteringUnitsPerSession;
    public int meteringMaxArticleCountPerSession;
    public int minimumReadArticlesBeforeMeteringShown;
    public long meteringReadArticleExpirationTime; // seconds
    public String meteringPartnerLogo;
    public String meteringRoadblockBackgroundUrl;
    public String meteringInterstitialBackgroundUrl;

    // Set on the client
    public transient boolean fromServer;
    public transient boolean clipRound;
    public transient boolean isReadLaterService;

    private String name;
    private String verifiedImageURL;
    private String singularShareItemString;
    private String pluralShareItemString;
    private String pluralShareTargetDisplayName;
    private String shareItemPlaceholderString;
    private String primaryShareButtonTitle;
    private String secondaryShareButtonTitle;
    private String pastTenseLikeAlertTitle;
    private String pastTenseShareAlertTitle;

    // Paywall pages; the CannotSubscribe pages are for users who may not subscribe in the app.
    private String stateNonAuthenticatedSmartphoneHTML;
    private String stateNonAuthenticatedSmartphoneCannotSubscribeHTML;
    private String stateNonAuthenticatedTabletHTML;
    private String stateNonAuthenticatedTabletCannotSubscribeHTML;
    private String stateAuthenticatedNonSubscriberSmartphoneHTML;
    private String stateAuthenticatedNonSubscriberSmartphoneCannotSubscribeHTML;
    private String stateAuthenticatedNonSubscriberTabletHTML;
    private String stateAuthenticatedNonSubscriberTabletCannotSubscribeHTML;
    private String stateAuthenticatedNonEntitledSmartphoneHTML;
    private String stateAuthenticatedNonEntitledSmartphoneCannotSubscribeHTML;
    private String stateAuthenticatedNonEntitledTabletHTML;
    private String stateAuthenticatedNonEntitledTabletCannotSubscribeHTML;

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * The name of the service as shown to the user.
     */
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * The icon set on this object, otherwise the 64 pixel icon of the file.
     */
    public String getIcon() {
        return icon != null ? icon : icon64URL;
    }

    /**
     * The service's own verified badge, otherwise the app's.
     */
    public String getVerifiedImageURLOrDefault() {
        if (verifiedImageURL != null) {
            return verifiedImageURL;
        }
        return "android.resource://" + FlipboardApplication.instance.getPackageName() + "/" + R.drawable.verifiedcheckblue;
    }

    /**
     * A copy of every field, so the copy's icon and description can change without touching this.
     */
    public ConfigService copy() {
        try {
            return (ConfigService) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String singularShareItemString() {
        return singularShareItemString;
    }

    public String pluralShareItemString() {
        return pluralShareItemString;
    }

    public String pluralShareTargetDisplayName() {
        return pluralShareTargetDisplayName;
    }

    public String shareItemPlaceholderString() {
        return shareItemPlaceholderString;
    }

    public String primaryShareButtonTitle() {
        return primaryShareButtonTitle;
    }

    public String secondaryShareButtonTitle() {
        return secondaryShareButtonTitle;
    }

    public String pastTenseLikeAlertTitle() {
        return pastTenseLikeAlertTitle;
    }

    public String pastTenseShareAlertTitle() {
        return pastTenseShareAlertTitle;
    }

    public String stateNonAuthenticatedSmartphoneHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateNonAuthenticatedSmartphoneHTML : stateNonAuthenticatedSmartphoneCannotSubscribeHTML);
    }

    public String stateNonAuthenticatedTabletHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateNonAuthenticatedTabletHTML : stateNonAuthenticatedTabletCannotSubscribeHTML);
    }

    public String stateAuthenticatedNonSubscriberSmartphoneHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateAuthenticatedNonSubscriberSmartphoneHTML : stateAuthenticatedNonSubscriberSmartphoneCannotSubscribeHTML);
    }

    public String stateAuthenticatedNonSubscriberTabletHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateAuthenticatedNonSubscriberTabletHTML : stateAuthenticatedNonSubscriberTabletCannotSubscribeHTML);
    }

    public String stateAuthenticatedNonEntitledSmartphoneHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateAuthenticatedNonEntitledSmartphoneHTML : stateAuthenticatedNonEntitledSmartphoneCannotSubscribeHTML);
    }

    public String stateAuthenticatedNonEntitledTabletHTML(boolean canSubscribe) {
        return resolve(canSubscribe ? stateAuthenticatedNonEntitledTabletHTML : stateAuthenticatedNonEntitledTabletCannotSubscribeHTML);
    }

    /**
     * Null when the service has no such page.
     */
    private static String resolve(String html) {
        return html != null ? FlipboardManager.instance.getString(html) : null;
    }
}
