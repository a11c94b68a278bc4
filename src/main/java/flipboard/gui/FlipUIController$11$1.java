/*
 * Runnable that FlipUIController$11 posts to the UI thread once a magazine is created, so that
 * submitFlip flips the item into it.
 */
package flipboard.gui;

import flipboard.model.Magazine;

class FlipUIController$11$1 implements Runnable
{
    final FlipUIController$11 outer;
    final Magazine magazine;

    FlipUIController$11$1(FlipUIController$11 outer, Magazine magazine) {
        this.outer = outer;
        this.magazine = magazine;
    }

    @Override
    public void run() {
        outer.controller.submitFlip(magazine);
    }
}
