/*
 * Bus message for an item hidden because its source was muted, titled by the matching string
 * resource.
 */
package flipboard.gui.section;

import flipboard.app.R;

public class SectionFragment$SourceMuted extends SectionFragment$UserBusMessage {
    public SectionFragment$SourceMuted() {
        super(R.string.item_hidden_source_muted);
        this.type = SectionFragment$UserBusMessage$Type.SOURCE_MUTED;
    }
}
