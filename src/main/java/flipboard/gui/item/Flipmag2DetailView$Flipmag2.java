/*
 * Contract for pushing FlipmagGlobals settings into a Flipmag2 page.
 */
package flipboard.gui.item;

public interface Flipmag2DetailView$Flipmag2 {
    void setFlipmagGlobals(FlipmagGlobals globals);
}
