package flipboard.gui;

/**
 * Told when the user starts on the caption of a flip.
 */
public interface FlipUIController$OnBeganEditingCaptionListener {
    void onBeganEditingCaption();
}
