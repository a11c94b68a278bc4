package flipboard.gui.section.component;

import flipboard.model.Magazine;

/**
 * Told what the user picks in the magazine grid.
 */
public interface MagazineGridComponent$OnMagazineSelectedListener {
    void onMagazineSelected(Magazine magazine);

    /**
     * The tile for a new magazine was picked.
     */
    void onCreateNewMagazine();
}
