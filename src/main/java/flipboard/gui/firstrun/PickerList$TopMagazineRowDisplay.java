package flipboard.gui.firstrun;

/**
 * What the magazine row at the top of the picker shows: nothing, the publishers' magazines, or
 * the preselected magazines.
 */
public enum PickerList$TopMagazineRowDisplay {
    HIDDEN,
    PUBLISHERS,
    PRESELECTED
}
