/*
 * Selection modes for magazine tiles; only SINGLE turns on selection tinting and tracking.
 */
package flipboard.gui.section.component;

public enum MagazineGridComponent$SelectionMode {
    DISABLED,
    SINGLE
}
