package flipboard.util;

/**
 * A page that stands between the user and metered content of a service.
 */
public interface MeterView {
    void setExitPath(MeteringHelper$ExitPath exitPath);

    MeteringHelper$MeteringViewUsageType getViewType();

    String getService();
}
