package flipboard.model;

/**
 * A header row that also offers the switch to another edition of the guide.
 */
public class ContentDrawerListItemHeaderWithGuideSwitcher extends ContentDrawerListItemHeader {
    public GuideSwitch guideSwitch;

    public ContentDrawerListItemHeaderWithGuideSwitcher(String title, GuideSwitch guideSwitch) {
        super(title, null);
        this.guideSwitch = guideSwitch;
    }
}
