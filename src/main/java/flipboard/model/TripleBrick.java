package flipboard.model;

/**
 * Up to three tiles in one row: its own values come from the first brick (setBrick), the other
 * columns may be null.
 */
public class TripleBrick extends ConfigBrick {
    public ConfigBrick secondColumn;
    public ConfigBrick thirdColumn;
}
