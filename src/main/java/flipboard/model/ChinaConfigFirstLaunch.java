package flipboard.model;

/**
 * The first-launch configuration of the China variant; same keys as the main one.
 */
public class ChinaConfigFirstLaunch extends ConfigFirstLaunch {
}
