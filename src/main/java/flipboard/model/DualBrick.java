package flipboard.model;

/**
 * Two half-width tiles in one row: its own values come from the first brick (setBrick), and
 * childBrick is the second, or null.
 */
public class DualBrick extends ConfigBrick {
    public ConfigBrick childBrick;
}
