package flipboard.model;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class GuideSwitch extends ContentDrawerListItemBase {
    /**
     * Requires FlipboardManager.instance.selectedEdition to be set before construction. Its display
     * name becomes the title.
     */
    public GuideSwitch() {
        super();
        this.title = FlipboardManager.instance.selectedEdition.displayName;
        this.description = String.valueOf(FlipboardApplication.instance.getString(R.string.guide_switch_description));
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
