package flipboard.model;

/**
 * A section tile of the content guide; brick says how it is drawn.
 */
public class ConfigSection extends ContentDrawerListItemSection {
    public String subhead;
    public ConfigBrick brick;

    public ConfigSection() {
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
