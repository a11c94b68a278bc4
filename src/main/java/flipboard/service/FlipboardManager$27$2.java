/*
 * Rx action that writes the manager's configSettings to the captured file as JSON, ignoring the
 * value it is called with.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;

import java.io.File;

import rx.functions.Action1;

class FlipboardManager$27$2 implements Action1 {
    final File file;
    final FlipboardManager$27 parent;

    FlipboardManager$27$2(FlipboardManager$27 flipboardManager$27, File file) {
        this.parent = flipboardManager$27;
        this.file = file;
    }

    @Override
    public void call(Object doNothing) {
        // configSettings is read at call time, so the file gets the settings current when the
        // stream emits.
        JsonSerializationWrapper.writeJsonFile(this.parent.manager.configSettings, this.file);
    }
}
