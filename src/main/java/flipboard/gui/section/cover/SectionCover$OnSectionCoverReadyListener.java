package flipboard.gui.section.cover;

/**
 * Told once the cover's images have loaded, so it can be drawn.
 */
public interface SectionCover$OnSectionCoverReadyListener {
    void onCoverReady();
}
