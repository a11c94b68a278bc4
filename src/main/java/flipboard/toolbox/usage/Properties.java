package flipboard.toolbox.usage;

/**
 * Properties every usage event carries: who, when, which app version and which network, as the
 * UsageManager reports them when the event is created.
 */
public class Properties {
    public long time;
    public String udid;
    public String session_id;
    public int userid;
    public int utc_offset;
    public String app_version;
    public String app_mode;
    public String activated_version;
    public String experiments;
    public String content_guide_edition;
    public boolean china;
    public String network;
    public String network_operator;

    public Properties(UsageManager usageManager) {
        init(usageManager);
    }

    /**
     * Fills every property anew, so a pooled event keeps nothing from its earlier use.
     */
    public void init(UsageManager usageManager) {
        time = System.currentTimeMillis();
        udid = usageManager.getUDID();
        session_id = usageManager.getSessionId();
        userid = usageManager.getUserId();
        utc_offset = usageManager.getUtcOffsetMinutes();
        app_version = usageManager.getVersion();
        app_mode = usageManager.getAppMode();
        activated_version = usageManager.getActivatedVersion();
        experiments = usageManager.getRunningExperiments();
        content_guide_edition = usageManager.getContentGuideEdition();
        china = usageManager.isChina();
        network = usageManager.getNetwork();
        network_operator = usageManager.getNetworkOperatorName();
    }
}
