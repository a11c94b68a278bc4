/*
 * Subscriber for the config file write that only prints the stack trace of any error; success and
 * completion keep ObserverAdapter's default behavior.
 */
package flipboard.service;

import flipboard.toolbox.rx.ObserverAdapter;

import java.io.File;

class FlipboardManager$27$1 extends ObserverAdapter<File> {
    final FlipboardManager$27 parent;

    FlipboardManager$27$1(FlipboardManager$27 flipboardManager$27) {
        this.parent = flipboardManager$27;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
