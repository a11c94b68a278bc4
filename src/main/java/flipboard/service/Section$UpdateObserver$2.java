package flipboard.service;

import flipboard.widget.FlipboardWidgetManager;

/**
 * Runs shortly after the cover stories were refreshed: the home-screen widgets show them, so they
 * take the new items.
 */
class Section$UpdateObserver$2 implements Runnable {
    final Section$UpdateObserver observer;

    Section$UpdateObserver$2(Section$UpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        if (FlipboardWidgetManager.hasWidgets()) {
            FlipboardWidgetManager.getInstance().updateWidgets();
        }
    }
}
