package flipboard.gui;

/**
 * Told when a flip started from the flip sheet has been done.
 */
public interface FlipUIController$OnFlipFinishedListener {
    void onFlipFinished();
}
