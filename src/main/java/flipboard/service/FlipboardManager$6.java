package flipboard.service;

import flipboard.app.FlipboardApplication;

import java.io.File;

class FlipboardManager$6 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$6(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        try {
            // The delete result is ignored and errors are only printed.
            new File(FlipboardApplication.instance.getApplicationContext().getFilesDir(), "cookies").delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
