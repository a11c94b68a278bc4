package flipboard.gui.section;

/**
 * Bus message with a fixed title resource and the type SOURCE_MUTED.
 */
public class SectionFragment$SourceMuted extends SectionFragment$UserBusMessage {
    public SectionFragment$SourceMuted() {
        super(2131427740);
        this.type = SectionFragment$UserBusMessage$Type.SOURCE_MUTED;
    }
}
