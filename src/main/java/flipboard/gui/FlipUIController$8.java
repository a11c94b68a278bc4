/*
 * Runnable that flipToMagazine posts through runOnUiThread to tell the finished listener the flip
 * is done.
 */
package flipboard.gui;

class FlipUIController$8 implements Runnable {
    final FlipUIController controller;

    FlipUIController$8(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.finishedListener.onFlipFinished();
    }
}
