package flipboard.gui.section.component;

/**
 * Stands in the magazine grid's item list for the tile that creates a new magazine.
 */
public class MagazineGridComponent$CreateNewMagazineTile {
}
