package flipboard.widget;

/**
 * Layout size of a home-screen widget, from its host's minimum width and height.
 */
public enum FlipboardWidget$FLWidgetSize {
    Small, Medium, MedLarge, Large
}
