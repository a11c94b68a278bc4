/*
 * Receives page positions chosen by dragging the scrubber, and a notice when the drag ends.
 */
package flipboard.gui.section;

public interface SectionScrubber$ScrubberListener {
    void onPositionSelected(int position);

    void onScrubFinished();
}
