package flipboard.gui.section;

/**
 * Kinds of SectionFragment$UserBusMessage.
 */
public enum SectionFragment$UserBusMessage$Type {
    ITEM_HIDDEN, SOURCE_MUTED
}
