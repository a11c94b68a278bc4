package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The app configuration of config.json, after the idiom, variant and store overlays are merged in.
 * Field names are the keys of the file. Keys the file leaves out keep the values set here.
 */
public class ConfigSetting extends JsonSerializable {
    public String AccountHelpURLString;
    public String AppDownloadURL;
    public String AppDownloadURLChina;
    public String DefaultMagazineImageURLString;
    public String FeedTemplateHTMLURLString;
    public String PrivacyPolicyURLString;
    public String SearchTabTopicPickerBackgroundImageURLString;
    public String TermsOfUseURLString;

    /** Comma-separated Facebook permissions. */
    public String FacebookSingleSignOnReadPermissions = "public_profile,email";
    public String FacebookSingleSignOnPublishPermissions = "publish_actions";
    public boolean TwitterSSOEnabled;
    public boolean ModifyUserAgentForTabletServiceLogin;

    public int NetworkConnectionTimeoutSeconds = 10;
    public int NetworkReadTimeoutSeconds = 10;
    public int NetworkWriteTimeoutSeconds = 10;
    public boolean EnforceNetworkPaused;
    /** Turns off the per-request network usage counts (NetworkTracker). */
    public boolean DisableNetworkUsageLogging;
    /** Seconds; 0 or less means hourly. */
    public long RefetchSectionsAndConfigJSONBackgroundDuration;

    public boolean LoadUserAsync;
    public int FeedFetchInitialItemCount;
    public int FeedFetchLoadMoreItemCount;
    public int MaxSavedItemCount;
    public int PreloadItemContentWindowWifi;
    public int PreloadItemContentWindowCellular;

    public boolean EnableFlipHint;
    public int ArticlesOpenedBeforeDisplayingFlipHint;
    public int MinimumCategoryPickerCount;
    public int MinimumTopicPickerCount;
    public int ShortenedURLCharacterCount;
    /** Seconds away from a section after which coming back refreshes it. */
    public long AutomaticReloadMinimumTimeIntervalAway = 300;
    /** Seconds the last page of a section stays in view before it counts as read. */
    public int MarkLastPageReadDelay = 2;
    public long confirmEmailPromptDelayDays;

    public boolean EnableGiftOfFlipboardSendFlow;
    public boolean EnableGiftOfFlipboardReceiveFlow;
    public int NumberOfTimesToShowGiftOfFlipboardNotificationsBanner;

    public boolean enableGlobalCommentary;
    public boolean EnableSuggestedFollows;
    public boolean DisablePeerToPeerSharing;
    public boolean DisableFlipmagOnAndroidN;
    public boolean HideServiceAttribution;
    /** The notification types offered in the settings. */
    public List<String> PushNotificationSettings;
}
