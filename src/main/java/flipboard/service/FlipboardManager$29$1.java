package flipboard.service;

import flipboard.json.JsonSerializationWrapper;

import java.io.File;
import java.util.Map;

/**
 * Writes the chosen language's strings on a separate named thread, so the file write does not hold
 * up the loader.
 */
class FlipboardManager$29$1 extends Thread {
    final Map strings;
    final File stringsFile;

    FlipboardManager$29$1(FlipboardManager$29 flipboardManager$29, String str, Map map, File file) {
        super(str);
        this.strings = map;
        this.stringsFile = file;
    }

    @Override
    public void run() {
        JsonSerializationWrapper.writeJsonFile(this.strings, this.stringsFile);
    }
}
